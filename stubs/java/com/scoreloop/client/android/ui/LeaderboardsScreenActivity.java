/*
 * Stand-in for the leaderboard service's leaderboard screen (the real library can't be had
 * here): a plain list of the scores kept for the "mode" extra, highest first.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class LeaderboardsScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int mode = getIntent().getIntExtra("mode", 0);
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("Leaderboard, mode " + mode);
		list.addView(title);
		List<Double> scores = ScoreloopManagerSingleton.get().getScores(mode);
		if (scores.isEmpty()) {
			TextView none = new TextView(this);
			none.setText("No scores yet");
			list.addView(none);
		}
		for (int i = 0; i < scores.size(); i++) {
			TextView row = new TextView(this);
			row.setText((i + 1) + ". " + Math.round(scores.get(i)));
			list.addView(row);
		}
		setContentView(list);
	}
}
