/*
 * Robolectric tests of the wrong-note tab, its per-subject note lists and the question pages
 * opened from them. They cover logged-in user 1, whose notes come from the test backend, and the
 * guest user 0, whose notes are saved straight into WrongNoteDao. Helpers chain in a fixed order:
 * loggedIn or openMain, then subjects opens the tab, detail opens one subject, questions opens a
 * note's pager, and page picks the visible page. Outcomes are checked on screen, in the local
 * database through note, and on the backend through serverNote.
 */
package com.lanvano.tinew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvano.tinew.activity.LoginActivity;
import com.lanvano.tinew.activity.MainActivity;
import com.lanvano.tinew.activity.SearchResultActivity;
import com.lanvano.tinew.activity.SwitchableTiMu_Activity;
import com.lanvano.tinew.activity.WrongNoteDetail;
import com.lanvano.tinew.activity.photoview_activity;
import com.lanvano.tinew.database.dao.UserDao;
import com.lanvano.tinew.database.dao.WrongNoteDao;
import com.lanvano.tinew.model.TaskInfo;
import com.lanvano.tinew.util.PrefsUtils;
import com.lanvano.tinew.util.StoragePaths;
import com.lanvano.tinew.view.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class WrongNoteTest extends AppTestBase {
	/**
	 * In the assertions below, N1 belongs to user 1 under subject id 2, N2 under 3 and N3 under 4;
	 * G1 is saved as a guest note.
	 */
	static final String N1 = "5eed0001-0000-4000-8000-000000000001", N2 = "5eed0002-0000-4000-8000-000000000002",
			N3 = "5eed0003-0000-4000-8000-000000000003", G1 = "9a9a0001-0000-4000-8000-000000000001";

	private MainActivity loggedIn() {
		PrefsUtils.putString("PHONE", "13800138000");
		MainActivity main = openMain();
		// Waits until the user config exists and user 1 is stored, so later steps see that user's
		// data.
		runUntil("user 1 saved", () -> StoragePaths.userConfig != null && UserDao.getInstance().getUserById(1).getUserId() == 1);
		return main;
	}

	private ListView subjects(MainActivity main, int count) {
		main.findViewById(R.id.btn_wrongnote).performClick();
		ListView list = main.findViewById(R.id.lv_subwronglist);
		// Requires both the adapter count and the child count to match, meaning the data has
		// arrived and the rows are laid out, so getChildAt(row) returns a view.
		runUntil(count + " subjects", () -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count);
		return list;
	}

	/** Taps the subject row and waits for its list of notes. */
	private WrongNoteDetail detail(ListView subjects, int row, int notes) {
		subjects.performItemClick(subjects.getChildAt(row), row, row);
		runUntil("subject list", () -> onTop(WrongNoteDetail.class));
		WrongNoteDetail d = current(WrongNoteDetail.class);
		waitRows(d, notes);
		return d;
	}

	private void waitRows(WrongNoteDetail d, int notes) {
		// The count includes the footer, hence notes + 1. At least min(notes + 1, 2) children must
		// be laid out: one note row plus the footer, or only the footer when the list is empty.
		// For 0 notes one child is enough; for 2 notes two children are needed.
		runUntil(notes + " notes", () -> d.findViewById(R.id.lvc_wronglist) instanceof ListView
				&& ((ListView) d.findViewById(R.id.lvc_wronglist)).getCount() == notes + 1 // the footer
				&& ((ListView) d.findViewById(R.id.lvc_wronglist)).getChildCount() >= Math.min(notes + 1, 2));
	}

	private View row(Activity a, int i) {
		return ((ListView) a.findViewById(R.id.lvc_wronglist)).getChildAt(i);
	}

	private SwitchableTiMu_Activity questions(WrongNoteDetail d, int i) {
		ListView list = d.findViewById(R.id.lvc_wronglist);
		list.performItemClick(list.getChildAt(i), i, i);
		runUntil("question pages", () -> onTop(SwitchableTiMu_Activity.class));
		return current(SwitchableTiMu_Activity.class);
	}

	private View page(SwitchableTiMu_Activity s) {
		android.support.v4.view.ViewPager vp = s.findViewById(R.id.vp_tmlist);
		runUntil("page", () -> vp.getChildCount() > 0);
		for (int i = 0; i < vp.getChildCount(); i++)
			if (vp.getChildAt(i).getLeft() == vp.getCurrentItem() * vp.getWidth()) return vp.getChildAt(i);
		return vp.getChildAt(0);
	}

	private void network(NetworkInfo.State state) {
		// Sets every known network to the given state, which simulates going offline and back.
		for (NetworkInfo n : ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(n).setConnectionStatus(state);
	}

	/** Whether the view shows the picture of the resource. */
	private static boolean shows(ImageView v, int res) {
		// Compares the two bitmaps' sizes and centre pixel to tell whether the view holds the
		// resource's picture; both drawables must be BitmapDrawable.
		android.graphics.Bitmap a = ((BitmapDrawable) v.getDrawable()).getBitmap(), b = ((BitmapDrawable) v.getResources().getDrawable(res, null)).getBitmap();
		return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight() && a.getPixel(a.getWidth() / 2, a.getHeight() / 2) == b.getPixel(a.getWidth() / 2, a.getHeight() / 2);
	}

	private static TaskInfo note(int userId, int subjectId, int type, String noteId) {
		// Finds a local note by its id, which getTitle holds; returns null when that user, subject
		// and type have no such note.
		for (Object o : WrongNoteDao.getInstance().getWrongNotes(userId, subjectId, type))
			if (((TaskInfo) o).getTitle().equals(noteId)) return (TaskInfo) o;
		return null;
	}

	private static JSONObject serverNote(JSONArray a, String id) throws Exception {
		// Finds a note in the backend's JSON by its NoteId, or null.
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString("NoteId").equals(id)) return a.getJSONObject(i);
		return null;
	}

	// Job 1
	@Test
	public void tabDownloadsOnceThenShowsSubjectRows() {
		MainActivity main = loggedIn();
		ListView list = subjects(main, 3);
		// A progress dialog covered the download and is closed once the rows are shown.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After the first download the stored user's status is 1.
		assertEquals(1, UserDao.getInstance().getUserById(1).getStatus());
		// The tab header shows three notes in all, and the use-days text ends in 1.
		assertEquals("3", ((TextView) main.findViewById(R.id.Wrong_Numbers)).getText().toString());
		assertEquals("\u7D2F\u8BA1\u4F7F\u75281天", ((TextView) main.findViewById(R.id.tv_useDays)).getText().toString());
		// Each subject row gives its name followed by three count texts, in this order for all
		// three subjects.
		assertEquals(List.of("数学", "\u672A\u8BC6\u522B\u9898\u91CF 0", "\u5171\u6536\u96C6 1", "\u6536\u85CF\u9898\u91CF 1", "英语", "\u672A\u8BC6\u522B\u9898\u91CF 0", "\u5171\u6536\u96C6 1", "\u6536\u85CF\u9898\u91CF 0",
				"物理", "\u672A\u8BC6\u522B\u9898\u91CF 1", "\u5171\u6536\u96C6 1", "\u6536\u85CF\u9898\u91CF 0"), visibleTexts(list));
		Spanned total = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.Wrong_Item_Collect_Num)).getText();
		// The total count in the first row is coloured by a span with the colour 0xffa2d200.
		assertEquals(0xffa2d200, total.getSpans(0, total.length(), ForegroundColorSpan.class)[0].getForegroundColor());
		main.findViewById(R.id.btn_home).performClick();
		main.findViewById(R.id.btn_wrongnote).performClick();
		// Leaving the tab and coming back must not add a second title bar.
		assertEquals("one title bar", 1, ((android.view.ViewGroup) main.findViewById(R.id.fl_head)).getChildCount());
		// Row 1 opens subject id 3, which is passed as the SUBJECTID extra.
		detail(list, 1, 1);
		Intent started = current(WrongNoteDetail.class).getIntent();
		assertEquals(3, started.getIntExtra("SUBJECTID", 0));
	}

	// Job 2
	@Test
	public void subjectListShowsPicturesHotAndServerMarks() throws Exception {
		WrongNoteDetail d = detail(subjects(loggedIn(), 3), 0, 1);
		View r = row(d, 0);
		// The row shows the server's hot count and a selected star for a marked note.
		assertEquals("有 13 人拍过本题", ((TextView) r.findViewById(R.id.tv_hot)).getText().toString());
		assertTrue(shows(r.findViewById(R.id.iv_mark), R.mipmap.icon_star_select));
		File cached = new File(StoragePaths.appDirectory, N1 + ".jpeg");
		// The note's picture is cached as the note id plus .jpeg in the app directory.
		runUntil("picture downloaded and cached", cached::exists);
		// Clearing the local mark and switching to marked order replaces the adapter. Afterwards
		// getRightCount reads 1 again, the server's mark.
		WrongNoteDao.getInstance().setNoteMark(N1, 0);
		ListView list = d.findViewById(R.id.lvc_wronglist);
		Object dateOrder = list.getAdapter();
		d.findViewById(R.id.rb_mark).performClick();
		runUntil("marked order", () -> list.getAdapter() != dateOrder);
		waitRows(d, 1);
		assertEquals(1, note(1, 2, 1, N1).getRightCount());
	}

	// Job 3
	@Test
	public void starAsksSetmarkThenStoresIt() throws Exception {
		WrongNoteDetail d = detail(subjects(loggedIn(), 3), 1, 1);
		ImageView star = row(d, 0).findViewById(R.id.iv_mark);
		// Tapping the star waits for the success toast; the mark is then stored locally in
		// getRightCount and on the backend as IsMark 1.
		star.performClick();
		runUntil("marked", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shows(star, R.mipmap.icon_star_select));
		assertEquals(1, note(1, 3, 1, N2).getRightCount());
		assertEquals(1, serverNote(backend.notesOf(1), N2).getInt("IsMark"));
	}

	// Job 4
	@Test
	public void longPressDeletesOnlyAfterConfirm() {
		WrongNoteDetail d = detail(subjects(loggedIn(), 3), 2, 1);
		View tip = d.findViewById(R.id.fl_point);
		assertEquals(View.VISIBLE, tip.getVisibility());
		// Tapping the first-use tip hides it and records LONGCLICK_ITEM_DELETE so it stays hidden.
		tip.performClick();
		assertEquals(View.GONE, tip.getVisibility());
		assertTrue(PrefsUtils.getBoolean("LONGCLICK_ITEM_DELETE", false));
		RefreshListView list = d.findViewById(R.id.lvc_wronglist);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue("load-more ran onRefresh", list.refreshing);
		// Long-presses twice: the negative answer keeps the note, and the positive one deletes it.
		for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("确定要删除该题目吗？", shadowOf(dialog).getMessage().toString());
			dialog.getButton(button).performClick();
			run(300);
		}
		// With the only note deleted, the list is empty and the empty view shows. The note stays
		// locally as unsynced with status 1, so the deletion can reach the server.
		waitRows(d, 0);
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_noerrorTM).getVisibility());
		TaskInfo gone = (TaskInfo) WrongNoteDao.getInstance().getUnsyncedNotes(1).get(0);
		assertEquals(N3, gone.getTitle());
		assertEquals(1, gone.getStatus());
	}

	// Job 5
	@Test
	public void questionPagesShowTheQuestionOrThePicture() {
		// Two guest notes under subject 2: G1 has no question id, so it is unrecognised, and g2 is
		// recognised as tm1001 with an image path.
		WrongNoteDao.getInstance().saveNote(G1, 0, "", 2, "");
		WrongNoteDao.getInstance().saveNote("g2", 0, "tm1001", 2, "/0/20240101/");
		WrongNoteDetail d = detail(subjects(openMain(), 1), 0, 2);
		// Row order is not fixed, so this finds which row is unrecognised.
		int unrecognised = "未识别".equals(((TextView) row(d, 0).findViewById(R.id.tv_hot)).getText().toString()) ? 0 : 1;
		SwitchableTiMu_Activity s = questions(d, unrecognised);
		View point = s.findViewById(R.id.fl_point);
		assertEquals(View.VISIBLE, point.getVisibility());
		point.performClick();
		// Tapping the swipe tip hides it for good through POINT_MOVE_LEFT_RIGHT.
		assertTrue(PrefsUtils.getBoolean("POINT_MOVE_LEFT_RIGHT", false));
		View p = page(s);
		// An unrecognised note's page offers re-identify and hides the shake button.
		assertEquals(View.VISIBLE, p.findViewById(R.id.btn_reDisc).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.btn_Rock).getVisibility());
		android.support.v4.view.ViewPager vp = s.findViewById(R.id.vp_tmlist);
		// 1 - unrecognised is the index of the other page, the recognised note.
		vp.setCurrentItem(1 - unrecognised);
		run(500);
		View q = page(s);
		assertEquals(View.VISIBLE, q.findViewById(R.id.wv_web).getVisibility());
		// A recognised note loads the bundled question page with its tmid.
		assertTrue(shadowOf((android.webkit.WebView) q.findViewById(R.id.wv_web)).getLastLoadedUrl().startsWith("file:///android_asset/timu.html?tmid=tm1001&"));
		assertEquals(View.VISIBLE, q.findViewById(R.id.btn_Rock).getVisibility());
		vp.setCurrentItem(unrecognised);
		run(500);
		// Tapping the picture of the unrecognised page opens the photo viewer.
		page(s).findViewById(R.id.iv_tmImg).performClick();
		runUntil("photo viewer", () -> onTop(photoview_activity.class));
	}

	// Job 6
	@Test
	public void reidentifyUploadsThePictureAndSavesTheMatch() throws Exception {
		WrongNoteDao.getInstance().saveNote(G1, 0, "", 2, "");
		new File(StoragePaths.appDirectory).mkdirs();
		// Writes the tm1002 question picture as G1's cached file, so re-identify has a picture to
		// upload.
		Files.write(new File(StoragePaths.appDirectory, G1 + ".jpeg").toPath(), backend.questionPicture("tm1002"));
		SwitchableTiMu_Activity s = questions(detail(subjects(openMain(), 1), 0, 1), 0);
		page(s).findViewById(R.id.btn_reDisc).performClick();
		runUntil("search result", () -> onTop(SearchResultActivity.class));
		SearchResultActivity r = current(SearchResultActivity.class);
		android.support.v4.view.ViewPager vp = r.findViewById(R.id.vp_tmlist);
		runUntil("match", () -> vp.getAdapter() != null);
		assertEquals(1, vp.getAdapter().getCount());
		r.findViewById(R.id.btn_AddWrong).performClick();
		runUntil("saved and closed", () -> onTop(SwitchableTiMu_Activity.class));
		run(500);
		// The match is saved onto G1: the note is found now with type 0, has subject tm1002 and a
		// wrong count of 1, and its page shows the shake button.
		TaskInfo n = note(0, 2, 0, G1);
		assertEquals("tm1002", n.getSubject());
		assertEquals(1, n.getWrongCount());
		assertEquals(View.VISIBLE, page(s).findViewById(R.id.btn_Rock).getVisibility());
	}

	// Rules and branches

	@Test
	public void reidentifyByServerPictureKeepsItsPath() throws Exception {
		MainActivity main = loggedIn();
		ListView list = subjects(main, 3);
		// Clears N1's question id and IsDisc flag in the local database, so the note reads as
		// unrecognised while the server keeps its picture.
		new com.lanvano.tinew.database.TinewDbHelper(main).getWritableDatabase()
				.execSQL("UPDATE t_WrongNote SET TMID = '', IsDisc = 0 WHERE NoteId = ?", new Object[] {N1});
		SwitchableTiMu_Activity s = questions(detail(list, 0, 1), 0);
		page(s).findViewById(R.id.btn_reDisc).performClick();
		runUntil("search result", () -> onTop(SearchResultActivity.class));
		android.support.v4.view.ViewPager vp = current(SearchResultActivity.class).findViewById(R.id.vp_tmlist);
		runUntil("match", () -> vp.getAdapter() != null);
		current(SearchResultActivity.class).findViewById(R.id.btn_AddWrong).performClick();
		runUntil("saved and closed", () -> onTop(SwitchableTiMu_Activity.class));
		run(500);
		assertEquals("tm1001", note(1, 2, 0, N1).getSubject());
		// Re-identifying from the server picture keeps its path, both on the backend and locally
		// in getAnswer.
		assertEquals("/1/20240301/", serverNote(backend.notesOf(1), N1).getString("ImagePath"));
		assertEquals("/1/20240301/", note(1, 2, 0, N1).getAnswer());
	}

	@Test
	public void guestTabCountsNewDaysShowsEmptyAndReloadsOnBroadcast() throws Exception {
		// The guest's use-day entry holds a day and a count separated by "|"; opening the tab on a
		// later day raises the count from 4 to 5.
		PrefsUtils.putString("0-USE-DAY", "2000-01-01|4");
		MainActivity main = openMain();
		main.findViewById(R.id.btn_wrongnote).performClick();
		runUntil("empty view", () -> main.findViewById(R.id.ll_noerrorTM).getVisibility() == View.VISIBLE);
		assertEquals("\u7D2F\u8BA1\u4F7F\u75285天", ((TextView) main.findViewById(R.id.tv_useDays)).getText().toString());
		assertTrue(PrefsUtils.getString("0-USE-DAY", "").endsWith("|5"));
		WrongNoteDao.getInstance().saveNote(G1, 0, "", 4, "");
		// The broadcast reloads the tab. After the looper idles and a second passes, the reload's
		// result is not yet posted, so the shown list and its adapter must still agree.
		main.sendBroadcast(new Intent("action.refreshWrongNoteData"));
		ListView list = main.findViewById(R.id.lv_subwronglist);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Thread.sleep(1000); // the reload runs meanwhile, its result not yet on the UI thread
		assertEquals("the shown rows' data unchanged", list.getCount(), list.getAdapter().getCount());
		runUntil("reloaded", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Once the reloaded guest note arrives, the empty view goes and the header count is 1.
		assertEquals(View.GONE, main.findViewById(R.id.ll_noerrorTM).getVisibility());
		assertEquals("1", ((TextView) main.findViewById(R.id.Wrong_Numbers)).getText().toString());
	}

	@Test
	public void staleHotComesFromGettmhotAndNoPictureShowsPlaceholder() {
		WrongNoteDao.getInstance().saveNote("g0", 0, "", 2, ""); // no picture anywhere (StoragePaths.appDirectory outlives a test)
		WrongNoteDao.getInstance().saveNote("g2", 0, "tm1002", 2, "/0/20240101/");
		WrongNoteDetail d = detail(subjects(openMain(), 1), 0, 2);
		// The hot count of g2 is refreshed from the server, and getLevel then reads 7.
		runUntil("hot refreshed", () -> note(0, 2, 0, "g2").getLevel() == 7);
		ListView list = d.findViewById(R.id.lvc_wronglist);
		// Marked order shows no rows because nothing is marked; date order brings back both notes.
		d.findViewById(R.id.rb_mark).performClick();
		waitRows(d, 0);
		d.findViewById(R.id.rb_date).performClick();
		waitRows(d, 2);
		List<String> texts = visibleTexts(list);
		assertTrue(texts.toString(), texts.contains("有 7 人拍过本题") && texts.contains("未识别"));
		// Picks whichever row is unrecognised: with no picture anywhere, that row shows the
		// noloadimg placeholder.
		int i = texts.indexOf("未识别") < texts.indexOf("有 7 人拍过本题") ? 0 : 1;
		assertTrue(shows(row(d, i).findViewById(R.id.iv_tmImg), R.mipmap.noloadimg));
	}

	@Test
	public void starOfflineShowsToastAndLoggedOutOpensLogin() {
		WrongNoteDao.getInstance().saveNote(G1, 0, "", 4, "");
		WrongNoteDetail d = detail(subjects(openMain(), 1), 0, 1);
		// Offline, the star only shows the no-network toast.
		network(NetworkInfo.State.DISCONNECTED);
		row(d, 0).findViewById(R.id.iv_mark).performClick();
		run(100);
		assertEquals(d.getString(R.string.NO_NETWORK_MSG), ShadowToast.getTextOfLatestToast());
		network(NetworkInfo.State.CONNECTED);
		// Back online, a guest's star opens login, closes the list and leaves the mark at 0.
		row(d, 0).findViewById(R.id.iv_mark).performClick();
		runUntil("login", () -> onTop(LoginActivity.class));
		assertTrue(d.isFinishing() || d.isDestroyed());
		assertEquals(0, note(0, 4, 0, G1).getRightCount());
	}

	@Test
	public void reidentifyByServerPictureWithoutMatchLeavesOnlyCancel() {
		SwitchableTiMu_Activity s = questions(detail(subjects(loggedIn(), 3), 2, 1), 0);
		page(s).findViewById(R.id.btn_reDisc).performClick();
		runUntil("search result", () -> onTop(SearchResultActivity.class));
		SearchResultActivity r = current(SearchResultActivity.class);
		// With no match, the add button is hidden and only cancel remains. Cancelling returns to
		// the question and leaves the note's subject empty.
		runUntil("no match", () -> r.findViewById(R.id.btn_AddWrong).getVisibility() == View.GONE);
		TextView cancel = r.findViewById(R.id.btn_cancelWrong);
		assertEquals("取 消", cancel.getText().toString());
		assertTrue(cancel.isShown());
		cancel.performClick();
		runUntil("back to the question", () -> onTop(SwitchableTiMu_Activity.class));
		assertEquals("", note(1, 4, 0, N3).getSubject());
	}
}
