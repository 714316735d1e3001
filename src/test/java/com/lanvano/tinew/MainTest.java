/*
 * Tests the main screen: switching tabs, pressing back twice to exit, the me tab with and without
 * network, and tab switches requested by new intents. Further tests cover how the home tab finds
 * its user (from the server, from the local database, or falling back to the guest), the head
 * picture and its copy on disk, and syncing guest wrong notes to the user. The last ones cover the
 * login tip after ten notes and the first-run hints.
 */
package com.lanvano.tinew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvano.tinew.activity.LoginActivity;
import com.lanvano.tinew.activity.MainActivity;
import com.lanvano.tinew.database.TinewDbHelper;
import com.lanvano.tinew.database.dao.UserDao;
import com.lanvano.tinew.database.dao.WrongNoteDao;
import com.lanvano.tinew.model.UserInfo;
import com.lanvano.tinew.util.PrefsUtils;
import com.lanvano.tinew.util.StoragePaths;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class MainTest extends AppTestBase {
	private static final String PHONE = "13800138000";

	private MainActivity main() {
		return current(MainActivity.class);
	}

	/**
	 * The main screen marks the current tab by disabling its button, so a tab is selected when its
	 * button is not enabled.
	 */
	private boolean selected(int tabButton) {
		return !main().findViewById(tabButton).isEnabled();
	}

	/**
	 * Runs 100 ms after the click so that its work is handled before the test asserts.
	 */
	private void click(int id) {
		main().findViewById(id).performClick();
		run(100);
	}

	private String userName() {
		return ((TextView) main().findViewById(R.id.tv_username)).getText().toString();
	}

	/**
	 * Stores the phone first so the main screen starts as that account, then waits until the home
	 * tab shows the account's name.
	 */
	private MainActivity openMainAs(String phone) {
		PrefsUtils.putString("PHONE", phone);
		MainActivity main = openMain();
		runUntil("user shown", () -> userName().equals("张小明"));
		return main;
	}

	/**
	 * Marks every network that the ConnectivityManager reports as disconnected, then checks that
	 * the app's own network check agrees.
	 */
	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		assertFalse(com.lanvano.tinew.util.AppInfo.isNetworkConnected());
	}

	/**
	 * Samples the pixel at (10, 10) of the head picture's bitmap. It throws ClassCastException
	 * unless the drawable is a BitmapDrawable, so callers wait for one first.
	 */
	private int headColor() {
		return ((BitmapDrawable) ((ImageView) main().findViewById(R.id.iv_headImg)).getDrawable()).getBitmap().getPixel(10, 10);
	}

	/**
	 * Reads the row straight from the database: UserId, isSynchro and CreateTime, all as strings.
	 * The note must exist, or reading the columns fails.
	 */
	private static String[] note(String noteId) {
		try (android.database.sqlite.SQLiteDatabase db = new TinewDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
				Cursor c = db.rawQuery("SELECT UserId, isSynchro, CreateTime FROM t_wrongNote WHERE NoteId = ?", new String[] {noteId})) {
			c.moveToFirst();
			return new String[] {c.getString(0), c.getString(1), c.getString(2)};
		}
	}

	/**
	 * Saves n notes named guest-0 up to guest-(n-1) before anyone logs in; the tests treat them as
	 * the guest's notes.
	 */
	private static void guestNotes(int n) {
		for (int i = 0; i < n; i++)
			WrongNoteDao.getInstance().saveNote("guest-" + i, 0, "", 2, "/0/20240401/");
	}

	@Test
	public void tabsShowHomeFirstThenWrongNotesAndMeAsksForLogin() {
		openMain();
		assertTrue("home first", selected(R.id.btn_home));
		click(R.id.btn_wrongnote);
		assertTrue(selected(R.id.btn_wrongnote));
		assertTrue(main().findViewById(R.id.lv_subwronglist).isShown());
		click(R.id.btn_me);
		// Nobody is logged in, so the me tab leads to the login screen.
		runUntil("login screen", () -> onTop(LoginActivity.class));
	}

	@Test
	public void backOnceWarnsTwiceExits() {
		openMain();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main().isFinishing());
		// the second press ends the process (System.exit): keep the JVM and see the exit asked for
		SecurityManager before = System.getSecurityManager();
		// Allows every permission except exit, which it turns into a SecurityException carrying
		// the exit status.
		SecurityManager noExit = new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(noExit);
		try {
			main().onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// Reached only if the second press never asked to exit.
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so that later tests run with the previous manager.
			System.setSecurityManager(before);
		}
		// The exit call threw and nothing after it ran, so isFinishing being true shows that
		// finish() was called before the exit.
		assertTrue(main().isFinishing());
	}

	@Test
	public void meShowsSettingsForAUserAndNoNetworkOffline() {
		openMainAs(PHONE);
		click(R.id.btn_me);
		assertTrue(selected(R.id.btn_me));
		assertTrue(main().findViewById(R.id.btn_exit).isShown());
		click(R.id.btn_home);
		offline();
		click(R.id.btn_me);
		// With no network, the me tab refuses with the no-network toast and home stays selected.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.NO_NETWORK_MSG), ShadowToast.getTextOfLatestToast());
		assertTrue(selected(R.id.btn_home));
	}

	@Test
	public void newIntentActionsSwitchTabs() {
		openMainAs(PHONE);
		for (String[] a : new String[][] {{"refreshWrongNote"}, {"refreshMe"}, {"refreshHome"}}) {
			// The intent reaches MainActivity again through start: as onNewIntent if MainActivity
			// is singleTask, otherwise as a new instance on top. main() reads whichever one is on
			// top. refreshMe expects the me tab, refreshHome the home tab, and the rest the
			// wrong-note tab.
			start(new Intent(main(), MainActivity.class).putExtra("action", a[0]));
			run(100);
			int tab = a[0].equals("refreshMe") ? R.id.btn_me : a[0].equals("refreshHome") ? R.id.btn_home : R.id.btn_wrongnote;
			assertTrue(a[0], selected(tab));
		}
	}

	@Test
	public void homeShowsTheFirstUserAndSyncsTheClaimedGuestNotes() throws Exception {
		guestNotes(1);
		openMainAs(PHONE);
		// Logging in as this phone gives user id 1, with one guest note saved beforehand.
		assertEquals(1, StoragePaths.userConfig.getUserId());
		runUntil("head picture", () -> main().findViewById(R.id.iv_headImg) instanceof ImageView
				&& ((ImageView) main().findViewById(R.id.iv_headImg)).getDrawable() instanceof BitmapDrawable);
		// Checking channel ranges rather than exact values leaves room for lossy image encoding.
		assertTrue("the server's blue picture", Color.blue(headColor()) > 200 && Color.red(headColor()) < 80);
		File head = new File(StoragePaths.headImageDirectory + "/HeadImage_1.jpg");
		assertTrue(head.exists());
		// A note counts as synced when isSynchro reads 1. After that the note belongs to user 1,
		// and its CreateTime must equal the one the server stored.
		runUntil("note synced", () -> note("guest-0")[1].equals("1"));
		assertEquals("1", note("guest-0")[0]);
		JSONArray server = backend.notesOf(1);
		String created = null;
		for (int i = 0; i < server.length(); i++)
			if (server.getJSONObject(i).getString("NoteId").equals("guest-0"))
				created = server.getJSONObject(i).getString("CreateTime");
		assertEquals(created, note("guest-0")[2]);
		// shown again, the picture comes from the disk
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// The file now holds red while the server still serves blue, so the colour shown next
		// tells where the picture came from.
		try (FileOutputStream out = new FileOutputStream(head)) {
			red.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Leaving home and coming back makes the home tab show the head picture again.
		click(R.id.btn_wrongnote);
		click(R.id.btn_home);
		run(500);
		assertTrue("read from disk", Color.red(headColor()) > 200 && Color.blue(headColor()) < 80);
	}

	@Test
	public void offlineTheUsersComeFromTheLocalDatabase() {
		UserInfo stored = new UserInfo();
		stored.setUserId(1);
		stored.setUserName("张小明");
		stored.setPhone(PHONE);
		stored.setHeadImageUrl("");
		// The account is written to the local database before the network goes. openMainAs must
		// still find user id 1 and the account's name without the server.
		UserDao.getInstance().insertOrUpdateUsers(List.of());
		UserDao.getInstance().insertOrUpdateUsers(List.of(stored));
		offline();
		openMainAs(PHONE);
		assertEquals(1, StoragePaths.userConfig.getUserId());
	}

	@Test
	public void guestWithTenNotesSeesTheLoginTip() {
		guestNotes(9);
		openMain();
		assertEquals("未登录", userName());
		View tip = main().findViewById(R.id.iv_tip);
		// Nine notes are not enough for the tip; the tenth note is saved next.
		assertFalse("nine notes: no tip", tip.isShown());
		WrongNoteDao.getInstance().saveNote("guest-9", 0, "", 3, "/0/20240401/");
		// new String gives an empty string that is a different object from the literal, so only a
		// check by content treats it as logged out.
		PrefsUtils.putString("PHONE", new String("")); // a logout as read back after a restart
		main().findViewById(R.id.btn_home).performClick();
		// The tip must be visible straight after the click, before any run lets a network result
		// arrive.
		assertTrue("at once, without asking the server", tip.isShown());
		// The tip then hides itself once it has played.
		runUntil("tip played", () -> !tip.isShown());
	}

	@Test
	public void phoneWithoutAccountsFallsBackToTheGuest() {
		PrefsUtils.putString("PHONE", "13900139000");
		openMain();
		// A stored phone with no account on the server is reset to an empty string, leaving the
		// guest shown and no userConfig.
		runUntil("phone dropped", () -> PrefsUtils.getString("PHONE", null).isEmpty());
		assertEquals("未登录", userName());
		assertEquals(null, StoragePaths.userConfig);
	}

	@Test
	public void aClaimedGuestNoteDeletesTheUsersCopyOfTheSameQuestion() throws Exception {
		// The user's older copy and a guest copy of question tm1002 are both stored before login.
		// Once both rows are synced, the server must hold the old copy as deleted (IsDeleted 1)
		// and the new one as kept (0).
		WrongNoteDao.getInstance().insertNoteIfAbsent("old", 1, "tm1002", 2, "/1/20240301/", 1, 0, "2024-03-01 10:00:00", "2024-03-01 10:00:00", 0, 7);
		WrongNoteDao.getInstance().saveNote("new", 0, "tm1002", 2, "/0/20240401/");
		openMainAs(PHONE);
		runUntil("notes synced", () -> note("old")[1].equals("1") && note("new")[1].equals("1"));
		JSONArray server = backend.notesOf(1);
		java.util.Map<String, Integer> deleted = new java.util.TreeMap<>();
		for (int i = 0; i < server.length(); i++)
			deleted.put(server.getJSONObject(i).getString("NoteId"), server.getJSONObject(i).getInt("IsDeleted"));
		assertEquals(Integer.valueOf(1), deleted.get("old"));
		assertEquals(Integer.valueOf(0), deleted.get("new"));
	}

	@Test
	public void firstRunHintsShowOnceEach() {
		openMain();
		View hints = main().findViewById(R.id.fl_point);
		// On a first run the camera hint shows with its close button.
		assertTrue("camera hint", hints.isShown() && main().findViewById(R.id.iv_closePoint).isShown());
		// With this preference true, the next home click shows the wrong-note hint instead of the
		// camera hint.
		PrefsUtils.putBoolean("SEARCH_RESULT_BACK", true);
		click(R.id.btn_home);
		assertTrue("wrong-note hint", hints.isShown() && main().findViewById(R.id.ll_wrongnote_point).isShown());
		assertFalse(main().findViewById(R.id.iv_closePoint).isShown());
		// A further home click shows neither hint, since each one has already been seen.
		click(R.id.btn_home);
		assertFalse("each shows once", hints.isShown());
	}
}
