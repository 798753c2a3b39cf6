package com.telrerex.pacsnake;

import java.io.Serializable;

/**
 * The high score of each difficulty, saved to highscores.txt with object streams. A new one holds
 * zeros.
 */
public class Preferences implements Serializable {
	private static final long serialVersionUID = 1L;

	private int mHighscoreEasy = 0;
	private int mHighscoreMedium = 0;
	private int mHighscoreHard = 0;

	public int getHighscoreEasy() {
		return mHighscoreEasy;
	}

	public int getHighscoreMedium() {
		return mHighscoreMedium;
	}

	public int getHighscoreHard() {
		return mHighscoreHard;
	}

	public void setHighScoreEasy(int score) {
		mHighscoreEasy = score;
	}

	public void setHighScoreMedium(int score) {
		mHighscoreMedium = score;
	}

	public void setHighScoreHard(int score) {
		mHighscoreHard = score;
	}
}
