package com.telrerex.pacsnake;

import static org.junit.Assert.assertTrue;

import com.telrerex.pacsnake.host.GameHost;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as the start runner does (GameHost) and reaches into GameView's state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	static final float[] PLAY = { 240, 408 };
	static final float[] MODE = { 240, 488 };
	static final float[] CONTROLS = { 240, 568 };
	static final float[] CONTINUE = { 240, 488 };
	static final float[] SOUND = { 240, 568 };
	static final float[] CORNER_ICON = { 448, 80 };
	static final float[] ZOOM_ICON = { 32, 80 };
	static final int TILE = 64;

	GameHost host;

	void launch() {
		host = new GameHost();
	}

	/** Launches, waits out the loading count and lets the title's buttons appear. */
	void title() {
		launch();
		host.run(7000);
	}

	/** From the title, Play, then waits until the player may move. */
	void play() {
		host.tap(PLAY[0], PLAY[1]);
		runUntil(() -> f("mPauseGhostsAndPac") == 0, 9000);
	}

	void tap(float[] at) {
		host.tap(at[0], at[1]);
	}

	void runUntil(BooleanSupplier condition, long maxMs) {
		for (long t = 0; !condition.getAsBoolean(); t += GameHost.FRAME_MS) {
			assertTrue("not reached in " + maxMs + " ms", t < maxMs);
			host.frame();
		}
	}

	float f(String name) {
		return ((Number) host.get(name)).floatValue();
	}

	int i(String name) {
		return host.getInt(name);
	}

	/** Element index of GameView's array field name. */
	Object at(String name, int index) {
		return Array.get(host.get(name), index);
	}

	void set(String name, Object value) {
		try {
			Field field = GameView.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(host.view, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	void setAt(String name, int index, Object value) {
		Array.set(host.get(name), index, value);
	}

	void setMap(int x, int y, char c) {
		((char[][]) host.get("mGameMap"))[x][y] = c;
	}

	char map(int x, int y) {
		return ((char[][]) host.get("mGameMap"))[x][y];
	}

	void call(String name) {
		try {
			Method method = GameView.class.getDeclaredMethod(name);
			method.setAccessible(true);
			method.invoke(host.view);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(name, e);
		}
	}

	/** Puts the player on tile (x, y), heading in direction. */
	void place(int x, int y, int direction) {
		set("mXPac", (float) (x * TILE));
		set("mYPac", (float) (y * TILE));
		set("mGoDirection", direction);
	}

	int tileX() {
		return (int) ((f("mXPac") + 32) / TILE);
	}

	int tileY() {
		return (int) ((f("mYPac") + 32) / TILE);
	}
}
