/*
 * Stand-in for the leaderboard service's entry point (the real library can't be had here). It
 * holds one ScoreloopManager for the process between init and destroy.
 */
package com.scoreloop.client.android.ui;

import android.content.Context;

public class ScoreloopManagerSingleton {
	private static ScoreloopManager sManager = null;

	/**
	 * The secret is the game's key with the real service; the stand-in talks to no server.
	 */
	public static void init(Context context, String secret) {
		sManager = new ScoreloopManager();
	}

	public static void destroy() {
		sManager = null;
	}

	public static ScoreloopManager get() {
		if (sManager == null) {
			throw new IllegalStateException("ScoreloopManagerSingleton.init was not called");
		}
		return sManager;
	}
}
