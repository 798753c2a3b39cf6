/*
 * The start under Robolectric: plays a file of steps against the game that GameHost hosts and
 * prints, after each step, one line of what the screen shows. Steps, one a line:
 *   wait MS | tap X Y | swipe left|right|up|down | key DPAD_LEFT|DPAD_RIGHT|DPAD_UP|DPAD_DOWN|BACK
 *   | focus off|on      (a line starting with # is a comment)
 * Run as a program (README's start command); the steps file is the first argument or the
 * system property "steps".
 */
package com.telrerex.pacsnake.host;

import android.view.KeyEvent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartRunner {
	private static final int SWIPE = 80;

	public static void main(String[] args) {
		if (args.length > 0)
			System.setProperty("steps", args[0]);
		Result result = JUnitCore.runClasses(StartRunner.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		// GLSurfaceView's own thread would keep the process alive.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		List<String> steps = Files.readAllLines(Paths.get(System.getProperty("steps")));
		GameHost host = new GameHost();
		System.out.println("start                -> " + host.describe());
		for (String step : steps) {
			String[] w = step.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			if (w[0].equals("wait"))
				host.run(Long.parseLong(w[1]));
			else if (w[0].equals("tap"))
				host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			else if (w[0].equals("swipe") && w[1].equals("left"))
				host.swipe(-SWIPE, 0);
			else if (w[0].equals("swipe") && w[1].equals("right"))
				host.swipe(SWIPE, 0);
			else if (w[0].equals("swipe") && w[1].equals("up"))
				host.swipe(0, -SWIPE);
			else if (w[0].equals("swipe") && w[1].equals("down"))
				host.swipe(0, SWIPE);
			else if (w[0].equals("key"))
				host.key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1]));
			else if (w[0].equals("focus"))
				host.focus(w[1].equals("on"));
			else
				throw new IllegalArgumentException("unknown step: " + step);
			System.out.println(String.format("%-20s -> %s", step.trim(), host.describe()));
		}
	}
}
