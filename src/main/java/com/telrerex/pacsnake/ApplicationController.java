/*
 * Starts the Scoreloop UI singleton when the app process is created, and destroys it on
 * termination.
 */
package com.telrerex.pacsnake;

import android.app.Application;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class ApplicationController extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs at process start, before any activity is created.
		ScoreloopManagerSingleton.init(this, "YOUR_SCORELOOP_GAME_SECRET");
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate(); 
		ScoreloopManagerSingleton.destroy();
	}
}
