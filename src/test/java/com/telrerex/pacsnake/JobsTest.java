/*
 * Each test covers one job of the game: loading and the title menu, turning by swipe or D-pad,
 * eating, tunnels, losing a life, game over, level end, pausing, zooming, stored high scores,
 * focus and ads, and the public key calls. Each test builds its own host. Most call title() and
 * then play(), then steer with taps, swipes and keys while reading or writing GameView's private
 * fields by reflection. Direction values are 0 stopped, 1 left, 2 right, 3 up and 4 down.
 */
package com.telrerex.pacsnake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * One test for each job of the game, started as a launcher starts it.
 */
public class JobsTest extends GameTestBase {

	/**
	 * getDeclaredField finds only fields declared on the object's own class, not inherited ones.
	 */
	private Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * A missing file throws here, which fails the test.
	 */
	private Preferences savedScores() throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(
				new FileInputStream(host.activity.getFileStreamPath("highscores.txt")))) {
			return (Preferences) in.readObject();
		}
	}

	/** Closes both sides of the player's stop at (x, y), so it can't turn there. */
	private void wallIn(int x, int y, boolean sides) {
		// 'm' is written into the left and right neighbours, or, when sides is false, into the
		// ones above and below.
		if (sides) {
			setMap(x - 1, y, 'm');
			setMap(x + 1, y, 'm');
		} else {
			setMap(x, y - 1, 'm');
			setMap(x, y + 1, 'm');
		}
	}

	@Test
	public void launchBuildsTheViewLoadsThenShowsTheTitle() throws Exception {
		launch();
		assertTrue(host.activity.getApplication() instanceof ApplicationController);
		FrameLayout frame = (FrameLayout) host.view.getParent();
		assertSame(host.activity.mAdView, frame.getChildAt(1));
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				((FrameLayout.LayoutParams) host.activity.mAdView.getLayoutParams()).gravity);
		assertEquals(1, host.activity.mAdView.getChildCount());
		ScoreloopManagerSingleton.get();
		// This passes only if launching has already written a score file holding zeros.
		assertEquals(0, savedScores().getHighscoreMedium());

		// The title appears between 4900 and 5100 ms after launch.
		host.run(4900);
		assertTrue(host.describe().startsWith("loading"));
		host.run(200);
		assertTrue(host.describe().startsWith("title"));
		// The count showed all five numbers, 5 down to 1 (frames 5..9).
		assertEquals(10, field(host.get("mCountDownOverlay"), "mTitleFrame"));
	}

	@Test
	public void titleMenuPlaysAndStepsTheOptions() {
		launch();
		host.run(5000);
		// At 5000 ms loading is over but the buttons don't respond yet. The tap outside every
		// button below likewise leaves the game unstarted.
		tap(PLAY); // the button is still appearing
		assertFalse(host.getBoolean("mGameStarted"));
		host.run(2000);
		host.tap(240, 700);
		assertFalse(host.getBoolean("mGameStarted"));

		int[] difficulties = new int[3];
		int[] controls = new int[2];
		for (int n = 0; n < 3; n++) {
			tap(MODE);
			difficulties[n] = i("mGameDifficulty");
		}
		for (int n = 0; n < 2; n++) {
			tap(CONTROLS);
			controls[n] = i("mGameControls");
		}
		// Each MODE tap steps difficulty 2, 0, 1 from the default 1; CONTROLS steps 0 to 1, then
		// 2.
		assertEquals("[2, 0, 1]", Arrays.toString(difficulties));
		assertEquals("[1, 2]", Arrays.toString(controls));

		tap(PLAY);
		// The game starts one frame after the tap.
		host.frame();
		assertTrue(host.getBoolean("mGameStarted"));
		assertEquals(1, i("mLevel"));
		assertEquals(3, i("mLives"));
		assertEquals(0L, host.get("mScore"));
		assertEquals(0, i("mLevelMap"));
		assertEquals('.', map(3, 3));
	}

	@Test
	public void trophyOpensTheLeaderboardAndItsBackReleaseIsSwallowed() {
		title();
		tap(CORNER_ICON);
		Intent started = shadowOf(host.activity).getNextStartedActivity();
		assertEquals("com.scoreloop.client.android.ui.LeaderboardsScreenActivity",
				started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("mode", 0));

		// The first Back stands for the release left over from the leaderboard and is swallowed;
		// only the second opens the quit prompt.
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.describe().startsWith("title"));
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.describe().startsWith("quit prompt"));
	}

	@Test
	public void backTogglesQuitAndQuitRestoresDefaultsAndLeaves() {
		title();
		tap(MODE);
		tap(CONTROLS);
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.describe().startsWith("quit prompt"));
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.describe().startsWith("title"));
		// A third Back reopens the prompt. Nothing leaves until Play is tapped, which acts as Quit
		// here.
		host.key(KeyEvent.KEYCODE_BACK);
		host.run(1500);
		assertFalse(shadowOf(host.activity).isTaskMovedToBack());

		tap(PLAY);
		assertTrue(shadowOf(host.activity).isTaskMovedToBack());
		// Quitting restores the defaults: difficulty 1, controls 0 and sound 1, undoing the MODE
		// and CONTROLS taps above.
		assertEquals(1, i("mGameDifficulty"));
		assertEquals(0, i("mGameControls"));
		assertEquals(1, i("mGameSound"));
		assertFalse(host.getBoolean("mGameStarted"));
	}

	@Test
	public void swipesAndKeysTurnThePlayer() {
		title();
		play();
		// The player starts heading right and stops at the garden's side, column 16.
		runUntil(() -> i("mGoDirection") == 0, 3000);
		assertEquals(16, tileX());
		// None of these three turns a stopped player: a reversal, a 5 px swipe, and a key while
		// swipes are the controls.
		host.swipe(-80, 0); // straight back
		host.swipe(0, -5); // too short
		host.key(KeyEvent.KEYCODE_DPAD_UP); // keys are not the controls
		assertEquals(0, i("mGoDirection"));

		host.swipe(0, -80);
		assertEquals(3, i("mGoDirection"));
		// A swipe left while going up turns into the next open row: the garden's top row.
		host.swipe(-80, 0);
		runUntil(() -> i("mGoDirection") == 1, 1000);
		// A y that is a multiple of TILE shows the turn was made exactly on a tile.
		assertEquals(11, tileY());
		assertEquals(0, f("mYPac") % TILE, 0);
	}

	@Test
	public void dPadTurnsThePlayerUnderKeyControls() {
		title();
		tap(CONTROLS);
		play();
		runUntil(() -> i("mGoDirection") == 0, 3000);
		host.swipe(0, -80); // swipes are not the controls
		assertEquals(0, i("mGoDirection"));
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(4, i("mGoDirection"));
	}

	@Test
	public void dotsScoreAndGrowTheBodyAndFruitAppearsAndScores() {
		title();
		play();
		runUntil(() -> i("mGoDirection") == 0, 3000);
		// Eating the dot at (16, 9) reaches the first fruit threshold; the fruit waits at (16, 7).
		set("mNoOfDots", i("mFruitDotsLeft1") + 1);
		set("mBonusX1", 16f * TILE);
		set("mBonusY1", 7f * TILE);
		// Body plus queued segments are compared below, since growth may still be pending.
		int body = i("mSnakeSize");
		host.swipe(0, -80);
		runUntil(() -> map(16, 9) == '-', 2000);
		// One dot scores 10 and swells the player to 1.4, while the fruit appears at the place set
		// above.
		assertEquals(10L, host.get("mScore"));
		assertEquals(1.4f, f("mPacWantedScale"), 0);
		assertEquals(1, at("mBonusOn", 0));
		assertEquals(16f * TILE, (Float) at("mBonusX", 0), 0);

		runUntil(() -> (Integer) at("mBonusOn", 0) == 0, 2000);
		// The dots at (16, 9), (16, 8) and (16, 7), then the level 1 fruit.
		assertEquals(130L, host.get("mScore"));
		// 3 dots at 2.00 dots a segment on medium: 2 + 1 = 3 segments wanted.
		assertEquals(Math.max(body, 3), i("mSnakeSize") + i("mSegmentsToAdd"));
	}

	@Test
	public void theRightTunnelLeadsOutOnTheLeftAndTheBodyRegrows() {
		title();
		play();
		runUntil(() -> i("mGoDirection") == 0, 3000);
		host.swipe(0, -80);
		host.swipe(80, 0); // into row 8
		runUntil(() -> i("mGoDirection") == 2, 3000);
		host.swipe(0, 80); // down column 18
		runUntil(() -> i("mGoDirection") == 4, 3000);
		host.swipe(80, 0); // into the tunnel row 12
		runUntil(() -> i("mGoDirection") == 2, 3000);
		assertEquals(12, tileY());
		int body = i("mSnakeSize");
		// Heading right yet ending below column 10 means the player left the right edge and came
		// in on the left.
		runUntil(() -> f("mXPac") < 10 * TILE, 3000);
		assertEquals(2, i("mGoDirection"));
		// The body shrinks while passing through and regrows within a second.
		assertTrue(i("mSnakeSize") < body);
		host.run(1000);
		assertTrue(i("mSnakeSize") >= body);
	}

	@Test
	public void stoppingWithNoWayToTurnCostsALifeAndRestartsTheMaze() {
		title();
		play();
		runUntil(() -> i("mGoDirection") == 0, 3000);
		int dots = i("dots_on_level");
		host.swipe(0, -80);
		wallIn(16, 5, true); // the column ends at row 5 with no way to turn
		runUntil(() -> host.getBoolean("mPacDying"), 3000);
		assertEquals(2, i("mLives"));
		long score = (Long) host.get("mScore");
		assertTrue(score > 0);
		// Dots eaten on the way up have lowered the count and raised the score before the death.
		assertTrue(i("mNoOfDots") < dots);

		runUntil(() -> !host.getBoolean("mPacDying"), 6000);
		// After the restart the dots return to the full count while the score stays. (15, 5),
		// which wallIn set to 'm', is a dot again, so the maze is rebuilt from its layout.
		assertEquals(dots, i("mNoOfDots"));
		assertEquals(score, host.get("mScore"));
		assertEquals(12 * TILE, f("mXPac"), 0);
		assertEquals('.', map(16, 9));
		assertEquals('.', map(15, 5));
	}

	@Test
	public void gameOverSavesSubmitsAndShowsTheResult() throws Exception {
		title();
		play();
		set("mLives", 1);
		set("mScore", 1230L);
		runUntil(() -> i("mGoDirection") == 0, 3000);
		host.swipe(0, -80);
		wallIn(16, 5, true);
		// With lives at 1 this death is the last. mTextTimer2 rising with text frame 1 marks the
		// game-over text, and no result screen has opened yet.
		runUntil(() -> f("mTextTimer2") > 0, 9000);
		assertEquals(1, i("mTextFrame"));
		assertNull(shadowOf(host.activity).getNextStartedActivity());

		runUntil(() -> !host.getBoolean("mGameStarted"), 6000);
		// The result overlay starts one frame after mGameStarted drops.
		host.frame();
		assertEquals("com.scoreloop.client.android.ui.ShowResultOverlayActivity",
				shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(host.describe().startsWith("title"));
		// The score is reread because dots eaten on the way add to 1230.
		long score = (Long) host.get("mScore");
		assertEquals(score, savedScores().getHighscoreMedium());
		// The list submitted for mode 1 holds just this score, as a double.
		assertEquals(Arrays.asList((double) score), ScoreloopManagerSingleton.get().getScores(1));
	}

	@Test
	public void theLastDotEndsTheLevelAndTheNextMazeStartsFaster() {
		title();
		play();
		runUntil(() -> i("mGoDirection") == 0, 3000);
		char[][] maze = (char[][]) host.get("mGameMap");
		for (char[] column : maze)
			for (int y = 0; y < column.length; y++)
				if (column[y] == '.')
					column[y] = '-';
		// With every other dot turned to '-', this is the last dot, and mNoOfDots 1 agrees with
		// the map.
		setMap(16, 9, '.');
		set("mNoOfDots", 1);
		host.swipe(0, -80);
		runUntil(() -> f("mEndOfLevelTimer") > 0, 2000);
		// The level number holds at 1 while the end-of-level timer runs.
		assertEquals(1, i("mLevel"));
		runUntil(() -> i("mLevel") == 2, 6500);
		assertEquals(1, i("mLevelMap"));
		// Level 2 loads maze index 1, and the speed is expected to be 243.
		assertEquals(225 + 18, f("mGameSpeed"), 0);
		assertEquals('.', map(4, 3)); // the second maze
	}

	@Test
	public void pauseMenuContinuesSwitchesSoundAndQuits() {
		title();
		play();
		tap(CORNER_ICON);
		assertTrue(host.describe().startsWith("paused"));
		// Taps come 1500 ms after pausing, as on the title. CONTINUE and SOUND sit where MODE and
		// CONTROLS do.
		host.run(1500);
		tap(CONTINUE);
		assertTrue(host.describe().startsWith("playing"));

		tap(CORNER_ICON);
		host.run(1500);
		tap(SOUND);
		// Sound toggles between 1 and 2.
		assertEquals(2, i("mGameSound"));
		tap(SOUND);
		assertEquals(1, i("mGameSound"));
		// Sliding off Quit before letting go cancels it.
		host.touch(MotionEvent.ACTION_DOWN, PLAY[0], PLAY[1]);
		// A frame after each touch lets the game process it before the next one.
		host.frame();
		host.touch(MotionEvent.ACTION_MOVE, PLAY[0], 700);
		host.frame();
		host.touch(MotionEvent.ACTION_UP, PLAY[0], 700);
		host.frame();
		assertTrue(host.describe().startsWith("paused"));
		// A plain tap on the same spot does quit to the title.
		tap(PLAY);
		assertTrue(host.describe().startsWith("title"));
	}

	@Test
	public void zoomIconZoomsOutWhileStoppedWhereTheDifficultyAllows() {
		title();
		tap(MODE); // hard
		play();
		runUntil(() -> i("mGoDirection") == 0, 3000);
		host.run(600);
		tap(ZOOM_ICON);
		host.frame();
		// On hard the tap does nothing, even though the player is stopped.
		assertEquals(0, i("mZoomDirection"));

		// Medium: only once fewer than half the dots are left.
		set("mGameDifficulty", 1);
		tap(ZOOM_ICON);
		host.frame();
		assertEquals(0, i("mZoomDirection"));
		set("mNoOfDots", i("dots_on_level") / 2 - 1);
		tap(ZOOM_ICON);
		host.frame();
		// Direction 2 zooms out, taking mZoomScale below 1.
		assertEquals(2, i("mZoomDirection"));
		host.run(500);
		assertTrue(f("mZoomScale") < 1);

		// Moving switches the zoom to direction 1, which runs back to scale 1 and then to
		// direction 0.
		host.swipe(0, -80);
		assertEquals(1, i("mZoomDirection"));
		runUntil(() -> i("mZoomDirection") == 0, 5000);
		assertEquals(1, f("mZoomScale"), 0);
		// Easy, but moving: no zoom.
		set("mGameDifficulty", 0);
		tap(ZOOM_ICON);
		host.frame();
		assertEquals(0, i("mZoomDirection"));
	}

	@Test
	public void highScoresLoadAndTheStatusBarShowsThem() throws Exception {
		Preferences saved = new Preferences();
		saved.setHighScoreEasy(100);
		saved.setHighScoreMedium(230);
		saved.setHighScoreHard(300);
		try (ObjectOutputStream out = new ObjectOutputStream(RuntimeEnvironment.getApplication()
				.openFileOutput("highscores.txt", Context.MODE_PRIVATE))) {
			// The file is written before launch so the game reads these scores at start.
			out.writeObject(saved);
		}
		title();
		// mHighScore holds easy, medium and hard in that order, as longs.
		assertEquals("[100, 230, 300]", Arrays.toString((long[]) host.get("mHighScore")));
		play();
		set("mScore", 40L);
		host.frame();
		Object bar = host.get("mStatusBarOverlay");
		// The score is padded to six digits, and the high score shown is the one for difficulty 1,
		// the current one.
		assertEquals("000040", new String((char[]) field(bar, "mPlayerScore")));
		assertEquals("HI:000230", new String((char[]) field(bar, "mPlayerHighScore")));
	}

	@Test
	public void focusFreezesTheGameTheAdRefreshesAndClosingReleasesTheSounds() throws Exception {
		launch();
		host.run(1000);
		// Losing focus freezes the loading timer; regaining focus lets it count down again.
		host.focus(false);
		float loading = f("mGameLoadTimer");
		host.run(1000);
		assertEquals(loading, f("mGameLoadTimer"), 0);
		host.focus(true);
		host.run(1000);
		assertTrue(f("mGameLoadTimer") < loading);

		View first = host.activity.mAdView.getChildAt(0);
		// The first banner is replaced within 16 s. The next one then stays at least 14.8 s and is
		// gone by 15.1 s.
		runUntil(() -> host.activity.mAdView.getChildAt(0) != first, 16000);
		View banner = host.activity.mAdView.getChildAt(0);
		host.run(14800);
		assertSame(banner, host.activity.mAdView.getChildAt(0));
		host.run(300);
		assertNotSame(banner, host.activity.mAdView.getChildAt(0));

		Object sounds = host.get("mMusicSoundPool");
		// Pausing, stopping and destroying the activity must release the game's sound pool.
		host.controller.pause().stop().destroy();
		Field state = Class.forName("android.media.PlayerBase").getDeclaredField("mState");
		state.setAccessible(true);
		assertEquals(0, state.get(sounds)); // AudioPlaybackConfiguration.PLAYER_STATE_RELEASED
	}

	@Test
	public void publicCallsStartANewGameSkipALevelAndPause() {
		title();
		// On the title, setKeyValueCenter starts a new game at level 1; N moves up a level and S
		// back down, each taking effect on the next frame.
		host.view.setKeyValueCenter(true);
		host.frame();
		assertTrue(host.getBoolean("mGameStarted"));
		assertEquals(1, i("mLevel"));
		host.view.setKeyValueN(true);
		host.frame();
		assertEquals(2, i("mLevel"));
		host.view.setKeyValueS(true);
		host.frame();
		assertEquals(1, i("mLevel"));

		// After pause(), 500 ms of frames leave the intro timer unchanged.
		host.view.pause();
		float intro = f("mIntroTimer");
		host.run(500);
		assertEquals(intro, f("mIntroTimer"), 0);
	}
}
