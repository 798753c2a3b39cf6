/*
 * Stand-in for the leaderboard service's result overlay (the real library can't be had here): a
 * plain view of the last score handed to the service.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ShowResultOverlayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView result = new TextView(this);
		Double score = ScoreloopManagerSingleton.get().getLastScore();
		result.setText(score == null ? "No score" : "Your score: " + Math.round(score));
		setContentView(result);
	}
}
