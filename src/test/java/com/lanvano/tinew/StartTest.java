package com.lanvano.tinew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.Button;

import com.lanvano.tinew.activity.MainActivity;
import com.lanvano.tinew.util.PrefsUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTestBase {
	private List<String> screensUntilMain() {
		List<String> screens = new ArrayList<>();
		Activity last = launch();
		screens.add(last.getClass().getSimpleName());
		runUntil("main screen", () -> {
			Activity now = top().get();
			if (!now.getClass().getSimpleName().equals(screens.get(screens.size() - 1)))
				screens.add(now.getClass().getSimpleName());
			return now instanceof MainActivity;
		});
		return screens;
	}

	@Test
	public void firstRunPlaysTheWelcomeThenShowsHome() {
		assertEquals(List.of("SplashActivity", "WelcomeAnimationActivity", "MainActivity"), screensUntilMain());
		assertFalse(PrefsUtils.getBoolean2("OpeningAnimation", true));
		Button home = current(MainActivity.class).findViewById(R.id.btn_home);
		assertFalse("home tab selected", home.isEnabled());
	}

	@Test
	public void laterRunGoesStraightToMain() {
		PrefsUtils.putBoolean2("OpeningAnimation", false);
		assertEquals(List.of("SplashActivity", "MainActivity"), screensUntilMain());
	}
}
