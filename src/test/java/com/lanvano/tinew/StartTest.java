/*
 * Tests the startup path from splash, through the optional welcome animation, to the main screen,
 * together with the version check, its update dialog and the download that ends in an install
 * intent. The OpeningAnimation preference decides whether welcome plays. updateDialog sets the
 * backend's version reply and must run before launch. screensUntilMain records which screens
 * appear, in order. The forced download test pumps the main looper one task at a time, because the
 * progress is posted from another thread.
 */
package com.lanvano.tinew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.lanvano.tinew.activity.MainActivity;
import com.lanvano.tinew.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class StartTest extends AppTestBase {
	private List<String> screensUntilMain() {
		// Adds a class name only when it differs from the last one, so repeated polls of one
		// screen collapse: tops Splash, Splash, Welcome, Main give the four names once each.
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
		// With OpeningAnimation unset the welcome plays. Afterwards the preference reads false
		// even with a default of true, which shows the app wrote false.
		assertEquals(List.of("SplashActivity", "WelcomeAnimationActivity", "MainActivity"), screensUntilMain());
		assertFalse(PrefsUtils.getBoolean("OpeningAnimation", true));
		Button home = current(MainActivity.class).findViewById(R.id.btn_home);
		// The selected tab's button is the disabled one.
		assertFalse("home tab selected", home.isEnabled());
	}

	@Test
	public void welcomePlaysItsFramesOnceAndFadesIntoMain() {
		PrefsUtils.putBoolean("OpeningAnimation", true);
		launch();
		runUntil("welcome", () -> top().get() instanceof com.lanvano.tinew.activity.WelcomeAnimationActivity);
		Activity welcome = top().get();
		runUntil("main screen", () -> onTop(MainActivity.class));
		// Welcome closes with the fade-in and fade-out transitions.
		assertEquals(R.anim.main_fadein, shadowOf(welcome).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.main_fadeout, shadowOf(welcome).getPendingTransitionExitAnimationResourceId());
		Intent first = current(MainActivity.class).getIntent();
		// If the welcome frames looped and opened main again, main would hold a new Intent after
		// five seconds.
		run(5000);
		assertSame("the frames played once: main was not opened again", first, current(MainActivity.class).getIntent());
	}

	@Test
	public void failedVersionCheckGoesOn() {
		// With the backend stopped, the version check fails, a toast ending in "error" appears,
		// and startup still reaches main.
		backend.stop();
		assertEquals(List.of("SplashActivity", "WelcomeAnimationActivity", "MainActivity"), screensUntilMain());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("error"));
	}

	private AlertDialog updateDialog(String version, boolean forced) {
		backend.version = version;
		backend.versionDesc = "修复了一些问题";
		backend.forceUpdate = forced;
		// Skipping the welcome lets the update dialog come up over the splash.
		PrefsUtils.putBoolean("OpeningAnimation", false);
		launch();
		runUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void newVersionAsksAndLaterGoesOn() {
		AlertDialog dialog = updateDialog("2.0", false);
		Button later = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("下次再说", later.getText().toString());
		later.performClick();
		runUntil("main screen", () -> onTop(MainActivity.class));
	}

	@Test
	public void forcedUpdateDownloadsAndInstalls() {
		AlertDialog dialog = updateDialog("2.1", true);
		// A forced update hides the later button, so updating is the only way on.
		assertTrue("no later button", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.GONE);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the download posts its progress from its thread: run the app one message at a time
		Set<Integer> seen = new TreeSet<>();
		// Loops for up to 20 s of wall time until 100 is seen. Each pass sleeps 10 ms so the
		// download thread can post, then drains the main looper one task at a time, reading the
		// progress after each task. This catches intermediate values that a single idle would
		// skip.
		for (long end = System.currentTimeMillis() + 20000; !seen.contains(100) && System.currentTimeMillis() < end; ) {
			sleep(10);
			while (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				if (ShadowDialog.getLatestDialog() instanceof ProgressDialog)
					seen.add(((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
			}
		}
		ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
		runUntil("install intent", () -> !startedOutside.isEmpty());
		// At least three distinct values including 100, for example {0, 45, 100}, show that the
		// bar advanced rather than jumping straight to the end.
		assertTrue("progress advanced: " + seen, seen.size() > 2 && seen.contains(100));
		Intent install = startedOutside.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The installed file is the downloaded package, which is larger than 90 000 bytes.
		assertTrue(apk.length() > 90_000);
		assertFalse(bar.isShowing());
	}

	@Test
	public void versionCheckAndPackageComeOverHttps() throws Exception {
		noPlainHttp();
		// The same forced flow with noPlainHttp in effect must still reach the install intent.
		updateDialog("2.2", true).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runUntil("install intent", () -> !startedOutside.isEmpty());
	}

	@Test
	public void failedDownloadClosesTheProgressAndSaysSo() {
		AlertDialog dialog = updateDialog("2.1", true);
		// The backend stops after the dialog is up, so the check has succeeded but the download
		// fails: a toast appears and the progress dialog is closed.
		backend.stop();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runUntil("download failed", () -> "软件下载失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loadingAnimationStopsWithTheSplash() {
		PrefsUtils.putBoolean("OpeningAnimation", false);
		Activity splash = launch();
		runUntil("main screen", () -> onTop(MainActivity.class));
		run(1000);
		// Samples the loading view's background after main opens; the same object two seconds
		// later means its frame animation no longer swaps images.
		Object light = splash.findViewById(R.id.LoadingCuo).getBackground();
		run(2000);
		assertSame(light, splash.findViewById(R.id.LoadingCuo).getBackground());
	}

	@Test
	public void laterRunGoesStraightToMain() {
		PrefsUtils.putBoolean("OpeningAnimation", false);
		// Once OpeningAnimation is false, startup skips the welcome.
		assertEquals(List.of("SplashActivity", "MainActivity"), screensUntilMain());
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Turns an interrupted sleep into a test failure.
			throw new AssertionError(e);
		}
	}
}
