/*
 * Stand-in for the leaderboard service's manager (the real library and its server can't be had
 * here). It keeps, in memory, the scores handed to it by mode and tells the registered observer
 * of each submission. No network.
 */
package com.scoreloop.client.android.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreloopManager {
	/** The status passed to the observer for a kept score. */
	public static final int STATUS_SUCCESS_SCORE = 1;

	private final Map<Integer, List<Double>> mScores = new HashMap<Integer, List<Double>>();
	private Double mLastScore = null;
	private OnScoreSubmitObserver mObserver = null;

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		mObserver = observer;
	}

	/**
	 * Keeps the score under its mode, then tells the observer, if one is registered.
	 */
	public void onGamePlayEnded(Double score, Integer mode) {
		synchronized (mScores) {
			List<Double> scores = mScores.get(mode);
			if (scores == null) {
				scores = new ArrayList<Double>();
				mScores.put(mode, scores);
			}
			scores.add(score);
			mLastScore = score;
		}
		if (mObserver != null) {
			mObserver.onScoreSubmit(STATUS_SUCCESS_SCORE, null);
		}
	}

	/**
	 * The kept scores of a mode, highest first.
	 */
	public List<Double> getScores(int mode) {
		synchronized (mScores) {
			List<Double> scores = mScores.get(mode);
			List<Double> sorted = scores == null ? new ArrayList<Double>() : new ArrayList<Double>(scores);
			Collections.sort(sorted, Collections.reverseOrder());
			return sorted;
		}
	}

	/**
	 * The last score handed in, or null before the first.
	 */
	public Double getLastScore() {
		return mLastScore;
	}
}
