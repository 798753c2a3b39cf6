/*
 * Stand-in for the leaderboard service's score observer (the real library can't be had here).
 */
package com.scoreloop.client.android.ui;

/**
 * Told by ScoreloopManager when a score handed to it has been submitted.
 */
public interface OnScoreSubmitObserver {
	void onScoreSubmit(int status, Exception error);
}
