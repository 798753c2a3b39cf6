/*
 * The host's part of the start under Robolectric. On a phone, GLSurfaceView's GL thread hands
 * GameView a GL10 and calls onSurfaceCreated, onSurfaceChanged and onDrawFrame; Robolectric runs
 * no GL thread, so this does it: it launches GameActivity as a launcher would, hands the view the
 * GL stand-in and draws one frame per 16 ms of Robolectric's clock, idling the main looper between
 * frames. Input goes through the activity as MotionEvents and KeyEvents.
 */
package com.telrerex.pacsnake.host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrerex.pacsnake.GameActivity;
import com.telrerex.pacsnake.GameView;

import java.lang.reflect.Field;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GameHost {
	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;
	public static final long FRAME_MS = 16;

	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	public final GameView view;
	public final GL10 gl = NullGL.create();
	private boolean mReportedBackground = false;

	public GameHost() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		view = activity.mGameView;
		view.onSurfaceCreated(gl, null);
		view.onSurfaceChanged(gl, WIDTH, HEIGHT);
	}

	/** Advances the clock by one frame, runs what is due on the main looper, then draws. */
	public void frame() {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		view.onDrawFrame(gl);
		shadowOf(getMainLooper()).idle();
	}

	public void run(long ms) {
		for (long t = 0; t < ms; t += FRAME_MS)
			frame();
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Down and up at one point, on successive frames. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/** A finger put down mid-screen and lifted dx, dy away on the next frame. */
	public void swipe(float dx, float dy) {
		touch(MotionEvent.ACTION_DOWN, WIDTH / 2, HEIGHT / 2);
		frame();
		touch(MotionEvent.ACTION_UP, WIDTH / 2 + dx, HEIGHT / 2 + dy);
		frame();
	}

	/** Press and release, on successive frames, through the activity. */
	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		frame();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frame();
	}

	public void focus(boolean hasFocus) {
		controller.windowFocusChanged(hasFocus);
		frame();
	}

	/** Reads one of GameView's fields. */
	public Object get(String name) {
		try {
			Field field = GameView.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(view);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	public int getInt(String name) {
		return ((Number) get(name)).intValue();
	}

	public boolean getBoolean(String name) {
		return (Boolean) get(name);
	}

	/** The next activity the game started, with the text it shows, or null. */
	public String nextStartedActivity() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null)
			return null;
		String name = intent.getComponent().getClassName();
		StringBuilder text = new StringBuilder();
		try {
			Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
					.setup().get();
			collectText(screen.findViewById(android.R.id.content), text);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return name.substring(name.lastIndexOf('.') + 1) + " (" + text + ")";
	}

	private static void collectText(View view, StringBuilder text) {
		if (view instanceof TextView)
			text.append(text.length() > 0 ? " / " : "").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectText(((ViewGroup) view).getChildAt(i), text);
	}

	/** One line of what the screen shows. */
	public String describe() {
		String screen;
		if (((Number) get("mGameLoadTimer")).floatValue() > 0)
			screen = "loading";
		else if (!getBoolean("mGameStarted"))
			screen = getBoolean("mQuitGameKey") ? "quit prompt" : "title";
		else
			screen = getBoolean("mGamePaused") ? "paused" : "playing";
		long[] high = (long[]) get("mHighScore");
		int difficulty = getInt("mGameDifficulty");
		StringBuilder line = new StringBuilder(String.format(
				"%-11s score %d HI %d lives %d level %d, %s, %s", screen, (Long) get("mScore"),
				high[difficulty], getInt("mLives"), getInt("mLevel"),
				new String[] { "easy", "medium", "hard" }[difficulty],
				new String[] { "swipe", "trackball", "keyboard" }[getInt("mGameControls")]));
		String started;
		while ((started = nextStartedActivity()) != null)
			line.append(", started ").append(started);
		if (shadowOf(activity).isTaskMovedToBack() && !mReportedBackground) {
			mReportedBackground = true;
			line.append(", moved to the background");
		}
		return line.toString();
	}
}
