/*
 * Starts the app from its launcher activity and follows it as it moves from screen to screen. It
 * then prints the path taken and the last screen's visible texts, and saves that screen's picture.
 */
package com.lanvano.tinew;

import android.app.Activity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: opens the app from its launcher activity against the backend
 * stand-in, lets it run until it rests, prints the screens it passed through and the visible
 * texts of the last one, and saves its picture as target/start.png.
 */
public class AppStart extends AppTestBase {
	@Test
	public void start() throws Exception {
		List<String> screens = new ArrayList<>();
		Activity last = launch();
		screens.add(last.getClass().getSimpleName());
		int quiet = 0;
		// Polls every 100 ms of app time. It stops after 60 polls in a row without a change of top
		// activity, about 6 s, or once 20 screens are listed.
		while (quiet < 60 && screens.size() < 20) {
			run(100);
			Activity now = top().get();
			// A change is judged by controller identity, so a new instance of the same class also
			// counts as a new screen.
			if (now != last) {
				screens.add(now.getClass().getSimpleName());
				last = now;
				quiet = 0;
			} else {
				quiet++;
			}
		}
		System.out.println("screens: " + String.join(" -> ", screens));
		System.out.println("texts of " + last.getClass().getSimpleName() + ": " + visibleTexts(last.getWindow().getDecorView()));
		screenshot(last, "target/start.png");
		System.out.println("picture: target/start.png");
	}
}
