/*
 * Checks the game's rules by driving GameView through a GameHost, reading and writing its private
 * fields by name and asserting on them. Each host.frame() moves the clock 16 ms and draws once,
 * and host.run(ms) is a run of such frames. The tests set fields directly to reach a state, so
 * they depend on those field names and their current meaning.
 */
package com.telrerex.pacsnake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest extends GameTestBase {

	/**
	 * Every test that plays starts here. It waits, up to 3000 ms, for the player to come to rest,
	 * so later field writes meet a still player.
	 */
	private void started() {
		title();
		play();
		runUntil(() -> i("mGoDirection") == 0, 3000); // stopped at (16, 12)
	}

	/**
	 * The map is indexed column first, then row, matching the (x, y) the tests pass.
	 */
	private short block(int x, int y) {
		return ((short[][]) host.get("mGameBlockMap"))[x][y];
	}

	/**
	 * Clears mSwipeDirection first so the result comes from this gesture alone; 0 means no swipe
	 * was taken.
	 */
	private int swipe(float dx, float dy) {
		set("mSwipeDirection", 0);
		host.touch(MotionEvent.ACTION_DOWN, 240, 400);
		host.touch(MotionEvent.ACTION_UP, 240 + dx, 400 + dy);
		return i("mSwipeDirection");
	}

	/**
	 * Turns the three fruit slots into one string, for example "[1, 1, 0]", so a single assertion
	 * covers them all.
	 */
	private String bonuses() {
		return Arrays.toString((int[]) host.get("mBonusOn"));
	}

	@Test
	public void wallAndGardenTilesFollowTheirNeighbours() {
		title();
		tap(PLAY);
		host.frame();
		// Walls of the first maze: corners, straight runs, a T and the two end bricks.
		assertEquals(2, block(2, 2));
		assertEquals(3, block(22, 2));
		assertEquals(4, block(2, 22));
		assertEquals(5, block(22, 22));
		assertEquals(0, block(5, 2));
		assertEquals(1, block(2, 5));
		assertEquals(6, block(12, 2));
		assertEquals(11, block(4, 4));
		assertEquals(12, block(5, 4));
		// The garden, columns 9..15 and rows 11..13, the start square in its middle.
		assertEquals(16, block(9, 11));
		assertEquals(17, block(12, 11));
		assertEquals(18, block(15, 11));
		assertEquals(19, block(9, 12));
		assertEquals(20, block(12, 12));
		assertEquals(21, block(15, 12));
		assertEquals(22, block(9, 13));
		assertEquals(23, block(12, 13));
		assertEquals(24, block(15, 13));
	}

	@Test
	public void theBodyGrowsUntilAWallAndOnOffTheMap() {
		started();
		set("mSegmentsToAdd", 2);
		set("mSnakeSize", 1);
		setAt("mSnakeGoDirection", 0, 1);
		setAt("mYSnake", 0, 3f * TILE);
		// Heading left, the body grows to the right: 714 + 56 lands in the wall at column 12.
		setAt("mXSnake", 0, 714f);
		// The blocked growth adds nothing and keeps both pending segments for a later frame.
		call("makeSnakeBigger");
		assertEquals(1, i("mSnakeSize"));
		assertEquals(2, i("mSegmentsToAdd"));

		// 1560 + 56 is past column 24: nothing to check, both are added.
		setAt("mXSnake", 0, 1560f);
		int start = i("start_segment");
		call("makeSnakeBigger");
		assertEquals(3, i("mSnakeSize"));
		assertEquals(0, i("mSegmentsToAdd"));
		// Each added segment sits 56 further right: 1560 + 56 = 1616, then 1672. The start index
		// wraps in a ring of 8.
		assertEquals(1672f, (Float) at("mXSnake", 2), 0);
		assertEquals(1, at("mSnakeGoDirection", 2));
		assertEquals((start + 2) % 8, i("start_segment"));
	}

	@Test
	public void swipesNeedTheMinimumAndOneLongerSide() {
		launch();
		// On a phone these follow the screen's dots per inch; whole numbers keep the edges exact.
		float min = 20;
		float max = 40;
		set("mMinSwipeSizeX", min);
		set("mMinSwipeSizeY", min);
		set("mMaxSwipeSizeX", max);
		set("mMaxSwipeSizeY", max);
		// With a minimum of 20, 19 px is too short and 20 px left gives direction 1.
		assertEquals(0, swipe(-(min - 1), 0));
		assertEquals(1, swipe(-min, 0));
		// A release with dy 20 and dx 10 has its longer side vertical, so it counts as a swipe
		// down.
		assertEquals(4, swipe(min / 2, min));
		// Equal sides on release, 25 and 25, give no direction.
		assertEquals(0, swipe(min + 5, min + 5));

		// A move past the maximum counts at once, and the release adds nothing.
		set("mSwipeDirection", 0);
		host.touch(MotionEvent.ACTION_DOWN, 240, 400);
		host.touch(MotionEvent.ACTION_MOVE, 240 + max, 400);
		assertEquals(2, i("mSwipeDirection"));
		// The release is 80 px up, yet the direction set by the move stays.
		host.touch(MotionEvent.ACTION_UP, 240, 400 - 2 * max);
		assertEquals(2, i("mSwipeDirection"));
		// While moving, a tie goes to the vertical.
		host.touch(MotionEvent.ACTION_DOWN, 240, 400);
		host.touch(MotionEvent.ACTION_MOVE, 240 - max - 1, 400 - max - 1);
		assertEquals(3, i("mSwipeDirection"));
	}

	@Test
	public void aStopGivesGraceByTheWayOutThenCostsALife() {
		started();
		// A way to turn: about 100 s.
		assertTrue(f("mExtraTime") > 99000);

		// Against the body: 125 ms. Segment 3 stands on the next tile left.
		place(10, 5, 1);
		set("mExtraTime", 0f);
		set("mSegmentsToAdd", 0);
		set("mSnakeSize", 5);
		for (int s = 0; s < 5; s++) {
			setAt("mXSnake", s, 9f * TILE);
			setAt("mYSnake", s, 5f * TILE);
			setAt("mSnakeGoDirection", s, 0);
		}
		host.frame();
		assertEquals(0, i("mGoDirection"));
		assertEquals(10 * TILE, f("mXPac"), 0);
		assertTrue(f("mExtraTime") <= 125 && f("mExtraTime") > 100);
		// run(110) is 7 frames, or 112 ms, still inside the 125 ms of grace. The 3 frames of
		// run(40) bring the total to 160 ms and cost the life.
		host.run(110);
		assertEquals(3, i("mLives"));
		host.run(40);
		assertEquals(2, i("mLives"));
		assertTrue(host.getBoolean("mPacDying"));
		runUntil(() -> !host.getBoolean("mPacDying"), 6000);

		// A wall ahead and walls both sides: 250 ms.
		runUntil(() -> f("mPauseGhostsAndPac") == 0, 9000);
		set("mSnakeSize", 0);
		place(10, 5, 1);
		set("mExtraTime", 0f);
		setMap(9, 5, 'm');
		setMap(10, 4, 'm');
		setMap(10, 6, 'm');
		host.frame();
		assertTrue(f("mExtraTime") <= 250 && f("mExtraTime") > 225);
		host.run(230);
		assertEquals(2, i("mLives"));
		host.run(40);
		assertEquals(1, i("mLives"));
	}

	@Test
	public void extraLivesComeOnceAtEachThresholdOfTheDifficulty() {
		started();
		set("mScore", 7499L);
		// On the difficulty the test starts with, the first extra life comes at 7500. One step
		// below gives none, and the frame after it gives no second life.
		host.frame();
		assertEquals(3, i("mLives"));
		set("mScore", 7500L);
		host.frame();
		assertEquals(4, i("mLives"));
		assertTrue(f("mTextTimer3") > 2000);
		assertTrue(f("mPauseGhostsAndPac") > 1900);
		host.frame();
		assertEquals(4, i("mLives"));
		set("mScore", 22500L);
		host.frame();
		assertEquals(5, i("mLives"));

		set("mGameDifficulty", 0);
		// On every difficulty the second threshold is three times the first: 5000 and 15000, 7500
		// and 22500, 10000 and 30000.
		call("doStartLife");
		assertEquals(5000L, host.get("mExtraLife1Score"));
		assertEquals(15000L, host.get("mExtraLife2Score"));
		set("mGameDifficulty", 2);
		call("doStartLife");
		assertEquals(10000L, host.get("mExtraLife1Score"));
		assertEquals(30000L, host.get("mExtraLife2Score"));
	}

	@Test
	public void fruitComesAtItsThresholdsIntoTheFirstFreeSlot() {
		started();
		// 165 dots on the first maze: 60 %, 35 % and 10 % left.
		assertEquals(165, i("mNoOfDots"));
		// The thresholds are cut to whole dots: 165 × 0.6 = 99, 165 × 0.35 = 57.75 becomes 57, and
		// 165 × 0.1 = 16.5 becomes 16.
		assertEquals(99, i("mFruitDotsLeft1"));
		assertEquals(57, i("mFruitDotsLeft2"));
		assertEquals(16, i("mFruitDotsLeft3"));

		// A dot on the start square with 60 left falls to 59 when eaten, which misses the 57
		// threshold. Later, 58 falls to 57 and reaches it.
		setMap(16, 12, '.');
		set("mNoOfDots", 60);
		host.frame();
		assertEquals("[0, 0, 0]", bonuses());

		setAt("mBonusOn", 0, 1);
		setMap(16, 12, '.');
		set("mNoOfDots", 58);
		host.frame();
		assertEquals("[1, 1, 0]", bonuses());
		// Slot 0 is taken, so the fruit lands in slot 1 at the second fruit position.
		assertEquals(f("mBonusX2"), (Float) at("mBonusX", 1), 0);
		assertEquals(f("mBonusY2"), (Float) at("mBonusY", 1), 0);

		// With every slot busy the fruit is dropped.
		setAt("mBonusOn", 2, 1);
		// The marker value shows that nothing wrote slot 2.
		setAt("mBonusX", 2, -1000f);
		setMap(16, 12, '.');
		set("mNoOfDots", 17);
		host.frame();
		assertEquals(-1000f, (Float) at("mBonusX", 2), 0);
	}

	@Test
	public void afterLevelEightTheFirstMazeReturnsAndTheSpeedStopsRising() {
		started();
		set("mLevel", 8);
		setMap(16, 12, '.');
		set("mNoOfDots", 1);
		host.frame();
		// The 20 ms tolerance allows a little over one frame of drift.
		assertEquals(6000, f("mEndOfLevelTimer"), 20);
		runUntil(() -> i("mLevel") == 9, 6500);
		assertEquals(0, i("mLevelMap"));
		assertEquals(7, i("mBonusType"));
		// 225 + 8 × 18 = 369, the same speed as level 8 gets.
		assertEquals(225 + 8 * 18, f("mGameSpeed"), 0);

		host.view.setKeyValueN(true);
		host.frame();
		assertEquals(375, f("mGameSpeed"), 0);
	}

	@Test
	public void unreadableHighScoresFallBackToZerosAndAreRewritten() throws Exception {
		// The bytes are not a serialized object, so reading the high scores fails.
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("highscores.txt",
				Context.MODE_PRIVATE)) {
			out.write("not a score file".getBytes("UTF-8"));
		}
		launch();
		assertEquals("[0, 0, 0]", Arrays.toString((long[]) host.get("mHighScore")));
		// Reading the file back as a Preferences object shows the game wrote it again after the
		// failed read.
		try (ObjectInputStream in = new ObjectInputStream(host.activity.openFileInput("highscores.txt"))) {
			assertEquals(0, ((Preferences) in.readObject()).getHighscoreHard());
		}
	}
}
