/*
 * Drives the photo search end to end: the camera screen, the crop screen, the search result pages,
 * adding a note to the wrong-note book, and the permission, offline, guest and failure cases. The
 * Lens shadow replaces Camera's shutter so a test chooses the JPEG the activity receives. It also
 * records the camera whose preview started, so tests can fire its autofocus callback. The helpers
 * chain: openCamera clicks the home tab's camera button and runs the surface callbacks, shoot sets
 * Lens.picture and taps the shutter to reach CropImage, and search taps crop and waits for the
 * result pager. Lens.picture must be set before the shutter is tapped, because the shadow hands it
 * over within that click.
 */
package com.lanvano.tinew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvano.tinew.activity.CameraActivity;
import com.lanvano.tinew.activity.CropImage;
import com.lanvano.tinew.activity.MainActivity;
import com.lanvano.tinew.activity.SearchResultActivity;
import com.lanvano.tinew.activity.SlidingDrawerActivity;
import com.lanvano.tinew.activity.photoview_activity;
import com.lanvano.tinew.database.dao.WrongNoteDao;
import com.lanvano.tinew.model.TaskInfo;
import com.lanvano.tinew.util.PrefsUtils;
import com.lanvano.tinew.util.StoragePaths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * Makes Lens the Camera shadow for every test in this class, so each Camera that CameraActivity
 * opens goes through it.
 */
@Config(shadows = PhotoSearchTest.Lens.class)
public class PhotoSearchTest extends AppTestBase {
	/** Robolectric's camera, whose shot is a real JPEG (ShadowCamera's own shot has no bytes). */
	@Implements(Camera.class)
	public static class Lens extends ShadowCamera {
		/**
		 * Static because Robolectric creates the shadow instance itself and the test cannot reach
		 * it before the shot. Whatever is here when the shutter is tapped is exactly what the
		 * activity receives.
		 */
		static byte[] picture;
		/**
		 * The test never resets this field, so it keeps the previous camera until a new preview
		 * starts. Tests read it only after openCamera has run the surface callbacks.
		 */
		static Lens shown;
		/**
		 * The real Camera this shadow belongs to, passed back as the camera argument of the
		 * callbacks.
		 */
		@RealObject Camera real;

		@Implementation
		protected void startPreview() {
			// The super call keeps ShadowCamera's previewing flag up to date, which is what
			// isPreviewing() checks in the first test.
			super.startPreview();
			shown = this;
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// The shutter callback runs before the JPEG callback, as on a device, and the raw
			// callback is never called. Both run synchronously inside the click on the
			// take-picture button.
			shutter.onShutter();
			jpeg.onPictureTaken(picture, real);
		}
	}

	/** From the home tab's camera button to the camera screen, its surface made 800x600. */
	private CameraActivity openCamera() {
		MainActivity main = openMain();
		// Waits only when a phone number is stored, as after logIn. The user config is loaded
		// before the camera opens, so later steps see a logged-in user.
		if (!PrefsUtils.getString("PHONE", "").isEmpty()) runUntil("user", () -> StoragePaths.userConfig != null);
		return openCamera(main);
	}

	private CameraActivity openCamera(MainActivity main) {
		main.findViewById(R.id.btn_camera_search).performClick();
		runUntil("camera", () -> onTop(CameraActivity.class));
		CameraActivity camera = current(CameraActivity.class);
		SurfaceView surface = camera.findViewById(R.id.camera_surfaceView);
		// The test drives the surface lifecycle itself: every callback the activity added to the
		// fake holder is created, then changed to RGBA 800x600.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
			// The 800x600 size is what the first test's assertions rest on: a preview width of 640
			// and a picture width of 800.
			c.surfaceChanged(holder, PixelFormat.RGBA_8888, 800, 600);
		}
		return camera;
	}

	/** Photographs the bank question tmid and opens the crop screen with the shot. */
	private CropImage shoot(String tmid) {
		return shoot(openCamera(), tmid);
	}

	private CropImage shoot(CameraActivity camera, String tmid) {
		// Set before the click, because takePicture passes these bytes to the activity at once.
		Lens.picture = backend.questionPicture(tmid);
		camera.findViewById(R.id.Button_take_picture).performClick();
		runUntil("crop", () -> onTop(CropImage.class));
		return current(CropImage.class);
	}

	/**
	 * Opens camera 0 only to get its parameters and releases it straight away. The first test
	 * reads this object after the activity has set up its own camera, so it relies on ShadowCamera
	 * giving every open camera the same Parameters.
	 */
	private static Camera.Parameters cameraParameters() {
		Camera c = Camera.open(0);
		Camera.Parameters p = c.getParameters();
		c.release();
		return p;
	}

	@Test
	public void cameraPreviewsFlashesFocusesAndShoots() throws Exception {
		// The flash modes are set before the camera screen opens, so the activity already sees
		// torch as supported when it sets up the flash button.
		Camera.Parameters params = cameraParameters();
		((ShadowCamera.ShadowParameters) Shadow.extract(params)).setSupportedFlashModes("off", "torch");
		CameraActivity camera = openCamera();
		assertTrue(Lens.shown.isPreviewing());
		assertEquals(640, params.getPreviewSize().width);
		assertEquals(800, params.getPictureSize().width);

		View flash = camera.findViewById(R.id.btn_flashlight);
		// The first tap turns the torch on and tags the button "open". The second tap sets the
		// mode back to off.
		flash.performClick();
		assertEquals("torch", params.getFlashMode());
		assertEquals("open", flash.getTag());
		flash.performClick();
		assertEquals("off", params.getFlashMode());

		// Tapping the surface starts autofocus and shows the focus progress. Firing the stored
		// callback with success hides it again.
		camera.findViewById(R.id.camera_surfaceView).performClick();
		assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_progressFocus).getVisibility());
		Lens.shown.invokeAutoFocusCallback(true, Lens.shown.real);
		assertEquals(View.INVISIBLE, camera.findViewById(R.id.camera_progressFocus).getVisibility());

		Lens.picture = backend.questionPicture("tm1001");
		camera.findViewById(R.id.Button_take_picture).performClick();
		runUntil("crop", () -> onTop(CropImage.class));
		// The shot is saved under the app's files directory and passed on as "Camera.filename".
		// Byte equality with Lens.picture shows it is written unchanged.
		String path = current(CropImage.class).getIntent().getStringExtra("Camera.filename");
		assertTrue(path.startsWith(camera.getFilesDir().getPath()));
		assertArrayEquals(Lens.picture, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void cropSavesTheCutAndOpensTheSearch() throws Exception {
		CropImage crop = shoot("tm1001");
		// The crop hint shows on the first crop and a tap on it hides it.
		assertEquals(View.VISIBLE, crop.findViewById(R.id.fl_point).getVisibility());
		crop.findViewById(R.id.fl_point).performClick();
		assertEquals(View.GONE, crop.findViewById(R.id.fl_point).getVisibility());
		crop.findViewById(R.id.Button_crop).performClick();
		runUntil("search", () -> onTop(SearchResultActivity.class));
		String path = current(SearchResultActivity.class).getIntent().getStringExtra("filepath");
		File cut = new File(path);
		assertEquals(crop.getFilesDir(), cut.getParentFile());
		// Thirty-six hex digits and dashes is the length of a UUID string, followed by the ".jpeg"
		// extension.
		assertTrue(cut.getName().matches("[0-9a-f-]{36}\\.jpeg"));
		Bitmap shot = BitmapFactory.decodeByteArray(Lens.picture, 0, Lens.picture.length);
		Bitmap cutBitmap = BitmapFactory.decodeFile(path);
		// The cut is strictly smaller in both width and height, so the crop did cut something off
		// rather than copy the shot.
		assertTrue(cutBitmap.getWidth() < shot.getWidth() && cutBitmap.getHeight() < shot.getHeight());
	}

	/** Crops the shot of tmid as it opens and waits for the search's pages. */
	private SearchResultActivity search(String tmid) {
		return search(shoot(tmid));
	}

	private SearchResultActivity search(CropImage crop) {
		crop.findViewById(R.id.Button_crop).performClick();
		runUntil("search", () -> onTop(SearchResultActivity.class));
		SearchResultActivity result = current(SearchResultActivity.class);
		// A pager adapter is set only once the search has answered, so this wait covers the upload
		// and the reply.
		runUntil("pages", () -> pager(result).getAdapter() != null);
		return result;
	}

	/** The photo's note id: its file name. */
	private static String noteId(Activity result) {
		// Takes the first 36 characters, the UUID part before ".jpeg"; "<uuid>.jpeg" gives
		// "<uuid>". The later tests use it to find the note on the server and in the local book.
		return new File(result.getIntent().getStringExtra("filepath")).getName().substring(0, 36);
	}

	private static ViewPager pager(Activity a) {
		return a.findViewById(R.id.vp_tmlist);
	}

	@Test
	public void aBankQuestionIsFoundBesideThePhoto() {
		shoot("tm1001").findViewById(R.id.Button_crop).performClick();
		runUntil("search", () -> onTop(SearchResultActivity.class));
		SearchResultActivity result = current(SearchResultActivity.class);
		View loading = result.findViewById(R.id.ll_loading);
		// The loading view is still up while the question page has not yet reported that it
		// loaded.
		assertEquals(View.VISIBLE, loading.getVisibility());
		runUntil("pages", () -> pager(result).getAdapter() != null);
		ViewPager pager = pager(result);
		// Two pages: the matched bank question first, then a page that shows the not-found text.
		assertEquals(2, pager.getAdapter().getCount());
		WebView page = (WebView) pager.getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("timu.html?tmid=tm1001&"));
		// what the question page does once its content is shown
		((JsBridge) shadowOf(page).getJavascriptInterface("TINIUJS")).onLoaded();
		run(100);
		assertEquals(View.GONE, loading.getVisibility());
		ViewGroup points = result.findViewById(R.id.ll_point);
		// One dot per page. The current page's dot is at scale 1 and the others are at 0.4, and
		// the scales swap when the page changes.
		assertEquals(List.of("1", "2"), visibleTexts(points));
		assertEquals(0, pager.getCurrentItem());
		assertEquals(1f, points.getChildAt(0).getScaleX(), 0);
		assertEquals(0.4f, points.getChildAt(1).getScaleX(), 0);
		pager.setCurrentItem(1);
		assertEquals(0.4f, points.getChildAt(0).getScaleX(), 0);
		run(100);
		assertTrue(visibleTexts(pager.getChildAt(1)).contains("没有找到相同的题目"));

		String photo = result.getIntent().getStringExtra("filepath");
		// Tapping the question image opens the photo viewer with the same file path as "url". A
		// tap on the photo closes it and goes back to the result.
		result.findViewById(R.id.iv_tmImg).performClick();
		runUntil("photo", () -> onTop(photoview_activity.class));
		assertEquals(photo, current(photoview_activity.class).getIntent().getStringExtra("url"));
		runUntil("picture", () -> ((ImageView) current(photoview_activity.class).findViewById(R.id.iv_photo)).getDrawable() != null);
		current(photoview_activity.class).findViewById(R.id.iv_photo).performClick();
		runUntil("back", () -> onTop(SearchResultActivity.class));
	}

	/**
	 * Scans the server's notes in order. If none has the NoteId it throws an AssertionError that
	 * lists the notes, which makes a failed test easy to read.
	 */
	private static JSONObject note(JSONArray notes, String noteId) throws Exception {
		for (int i = 0; i < notes.length(); i++)
			if (notes.getJSONObject(i).getString("NoteId").equals(noteId)) return notes.getJSONObject(i);
		throw new AssertionError("no note " + noteId + " in " + notes);
	}

	/** The note as the book stores it (title NoteId, subject TMID, answer ImagePath, imageUrl CreateTime). */
	private static TaskInfo localNote(int userId, int subjectId, String noteId) {
		// Returns null when the note is not there yet, so callers poll it with runUntil until the
		// book's write has happened.
		for (Object o : WrongNoteDao.getInstance().getWrongNotes(userId, subjectId, 0))
			if (((TaskInfo) o).getTitle().equals(noteId)) return (TaskInfo) o;
		return null;
	}

	/** The phone's first user logged in (the home tab loads it). */
	private void logIn() {
		// Only stores the phone number. The user is loaded when the home tab opens, so this must
		// run before openMain.
		PrefsUtils.putString("PHONE", "13800138000");
	}

	@Test
	public void aMatchedQuestionIsAddedToTheBook() throws Exception {
		logIn();
		SearchResultActivity result = search("tm1001");
		String noteId = noteId(result);
		TextView add = result.findViewById(R.id.btn_AddWrong);
		add.performClick();
		// The add button's text changes only after the server has answered, which is why the test
		// waits on it.
		runUntil("added", () -> add.getText().toString().equals("再拍一题"));
		assertEquals("成功加入错题本", ShadowToast.getTextOfLatestToast());
		assertEquals("摇一摇", ((TextView) result.findViewById(R.id.btn_cancelWrong)).getText().toString());
		assertTrue(shadowOf(result.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "action.refreshWrongNoteData".equals(i.getAction()) && noteId.equals(i.getStringExtra("noteId"))));
		// On the server the note belongs to user 1, with the matched TMID and subject 2.
		JSONObject server = note(backend.notesOf(1), noteId);
		assertEquals("tm1001", server.getString("TMID"));
		assertEquals(2, server.getInt("SubjectId"));
		// The local copy is written later than the server note, and its imageUrl field is filled
		// even later with the server's CreateTime, hence a second wait. The answer field holds the
		// server's ImagePath.
		runUntil("saved", () -> localNote(1, 2, noteId) != null);
		TaskInfo note = localNote(1, 2, noteId);
		assertEquals("tm1001", note.getSubject());
		assertEquals(server.getString("ImagePath"), note.getAnswer());
		runUntil("created", () -> server.optString("CreateTime").equals(localNote(1, 2, noteId).getImageUrl()));
		// A copy of the photo is kept under the app directory as <noteId>.jpeg.
		assertTrue(new File(StoragePaths.appDirectory, noteId + ".jpeg").exists());
	}

	/** A plain picture in the gallery, which matches no bank question. */
	private static Uri galleryPicture() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.jpg");
		// A uniform 600x400 light grey picture, saved as a JPEG at quality 90 in the cache
		// directory.
		Bitmap plain = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		plain.eraseColor(Color.LTGRAY);
		try (FileOutputStream out = new FileOutputStream(file)) {
			plain.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Uri.fromFile(file);
	}

	@Test
	public void anUnmatchedPhotoIsAddedUnderTheChosenSubject() throws Exception {
		logIn();
		CameraActivity camera = openCamera();
		// The gallery button starts a pick intent outside the app. The test answers it with the
		// file's URI as if the user had chosen that picture.
		camera.findViewById(R.id.Button_choice).performClick();
		run(50);
		Intent pick = startedOutside.get(startedOutside.size() - 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picture = galleryPicture();
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		runUntil("crop", () -> onTop(CropImage.class));
		// CropImage receives the picked file's path, not the URI.
		assertEquals(picture.getPath(), current(CropImage.class).getIntent().getStringExtra("Camera.filename"));
		current(CropImage.class).findViewById(R.id.Button_crop).performClick();
		runUntil("search", () -> onTop(SearchResultActivity.class));
		SearchResultActivity result = current(SearchResultActivity.class);
		runUntil("pages", () -> pager(result).getAdapter() != null);
		run(100);
		// Without a match there is only the one page, and it shows the not-found text.
		assertEquals(1, pager(result).getAdapter().getCount());
		assertTrue(visibleTexts(pager(result)).contains("没有找到相同的题目"));
		String noteId = noteId(result);

		TextView add = result.findViewById(R.id.btn_AddWrong);
		// With no match the add button opens the subject chooser. Its geography button stays
		// hidden until "more" is tapped.
		add.performClick();
		runUntil("subjects", () -> onTop(SlidingDrawerActivity.class));
		SlidingDrawerActivity subjects = current(SlidingDrawerActivity.class);
		assertFalse(subjects.findViewById(R.id.btn_dili).isShown());
		subjects.findViewById(R.id.btn_more).performClick();
		assertTrue(subjects.findViewById(R.id.btn_dili).isShown());
		subjects.findViewById(R.id.btn_dili).performClick();
		runUntil("added", () -> onTop(SearchResultActivity.class) && add.getText().toString().equals("再拍一题"));
		JSONObject server = note(backend.notesOf(1), noteId);
		// The saved note has an empty TMID and subject 13, the id stored for that chosen button,
		// and the cancel button is gone.
		assertEquals("", server.getString("TMID"));
		assertEquals(13, server.getInt("SubjectId"));
		runUntil("saved", () -> localNote(1, 13, noteId) != null);
		assertEquals("", localNote(1, 13, noteId).getSubject());
		assertEquals(View.GONE, result.findViewById(R.id.btn_cancelWrong).getVisibility());
	}

	private static boolean shown(Activity a, int id) {
		// isShown is true only when the view and all its ancestors are visible and attached to a
		// window.
		return a.findViewById(id).isShown();
	}

	@Test
	public void hintsShowOnceAndBackReturnsHomeUntilItsHintWasShown() {
		SearchResultActivity result = search("tm1001");
		// The slide hint and the down hint show on the first result, while the left hint appears
		// only after adding.
		assertTrue(shown(result, R.id.iv_point_slide) && shown(result, R.id.ll_point_down));
		assertFalse(shown(result, R.id.ll_point_left));
		result.findViewById(R.id.btn_AddWrong).performClick();
		assertTrue(shown(result, R.id.ll_point_left));
		run(100);
		// The bottom of the stack is the home activity that the search started from.
		MainActivity main = (MainActivity) stack.get(0).get();
		result.findViewById(R.id.Button_Previous).performClick();
		runUntil("home", () -> onTop(MainActivity.class));
		// Previous returns home by setting action "refreshHome" on main's intent, and the home tab
		// then shows its wrong-note hint.
		assertEquals("refreshHome", main.getIntent().getStringExtra("action"));
		assertTrue(shown(main, R.id.ll_wrongnote_point));

		SearchResultActivity again = search(shoot(openCamera(main), "tm2001"));
		// On a second search in the same test the crop-side hint is not shown again.
		assertFalse(shown(again, R.id.fl_point));
		Intent before = main.getIntent();
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		runUntil("closed", () -> onTop(MainActivity.class));
		// The back key closes the result without handing main a new intent, which assertSame shows
		// by identity.
		assertSame(before, main.getIntent());
	}

	@Test
	public void aClosedResultPageLeavesNoReceiver() {
		SearchResultActivity result = search("tm1001");
		result.findViewById(R.id.Button_Previous).performClick();
		runUntil("home", () -> onTop(MainActivity.class) && result.isDestroyed());
		// After the result activity is destroyed, no receiver for this action is still registered.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("action.hideWaitProgress")));
	}

	/** Only these permissions are held (Robolectric grants the app all those it requests). */
	private static void holding(String... permissions) {
		// Overwrites the app's requested permission list. Any permission left out counts as not
		// held when the camera button checks it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).requestedPermissions = permissions;
	}

	@Test
	public void theCameraButtonNeedsCameraAndStoragePermissions() {
		MainActivity main = openMain();
		View button = main.findViewById(R.id.btn_camera_search);
		holding(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		button.performClick();
		// With only storage held, the camera check fails and shows its toast. With only the camera
		// held, the storage check fails instead.
		assertEquals("请打开相机权限！", ShadowToast.getTextOfLatestToast());
		holding(Manifest.permission.CAMERA);
		button.performClick();
		assertEquals("请打开SD卡可读可写权限！", ShadowToast.getTextOfLatestToast());
		run(100);
		// Neither denied case leaves the home screen.
		assertTrue(onTop(MainActivity.class));
	}

	@Test
	public void closeAndRetakeAndTheCropHintShowsOnce() {
		MainActivity main = openMain();
		// The close button takes the camera screen back to home.
		openCamera(main).findViewById(R.id.Button_close).performClick();
		runUntil("closed", () -> onTop(MainActivity.class));
		CropImage crop = shoot(openCamera(main), "tm1001");
		// The crop hint shows on the first crop of the test. Going back to the camera and shooting
		// again gives a crop screen without it.
		assertTrue(shown(crop, R.id.fl_point));
		crop.findViewById(R.id.Button_back).performClick();
		runUntil("camera", () -> onTop(CameraActivity.class));
		CropImage again = shoot(current(CameraActivity.class), "tm1001");
		assertFalse(shown(again, R.id.fl_point));
		again.findViewById(R.id.Button_close).performClick();
		runUntil("closed", () -> onTop(MainActivity.class));
	}

	@Test
	public void offlineOnlyThePhotoIsShownAndAddedLocally() {
		logIn();
		CropImage crop = shoot("tm1001");
		// Every network is marked disconnected before the crop, so the result screen sends no
		// request.
		for (NetworkInfo n : ((ConnectivityManager) crop.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		crop.findViewById(R.id.Button_crop).performClick();
		runUntil("search", () -> onTop(SearchResultActivity.class));
		SearchResultActivity result = current(SearchResultActivity.class);
		// the pages are there at once: nothing was asked
		assertEquals(1, pager(result).getAdapter().getCount());
		run(100);
		// Offline the only page shows the photo without the not-found text.
		assertFalse(visibleTexts(pager(result)).contains("没有找到相同的题目"));
		String noteId = noteId(result);
		result.findViewById(R.id.btn_AddWrong).performClick();
		runUntil("subjects", () -> onTop(SlidingDrawerActivity.class));
		current(SlidingDrawerActivity.class).findViewById(R.id.btn_math).performClick();
		// Picking math saves the note locally under subject 2, and its answer field stays empty.
		runUntil("saved", () -> onTop(SearchResultActivity.class) && localNote(1, 2, noteId) != null);
		assertEquals("", localNote(1, 2, noteId).getAnswer());
	}

	@Test
	public void aGuestAddsLocallyOnlyThenShootsAgain() throws Exception {
		// No logIn here, so the user is the guest, id 0.
		SearchResultActivity result = search("tm2001");
		String noteId = noteId(result);
		TextView add = result.findViewById(R.id.btn_AddWrong);
		add.performClick();
		// The guest's add changes the button at once, without waiting for a server, and the note
		// goes to the local book under subject 3.
		assertEquals("再拍一题", add.getText().toString());
		runUntil("saved", () -> localNote(0, 3, noteId) != null);
		assertEquals("tm2001", localNote(0, 3, noteId).getSubject());
		// A second tap on the same button, now "再拍一题", reopens the camera.
		add.performClick();
		runUntil("camera", () -> onTop(CameraActivity.class));
	}

	@Test
	public void aFailedUploadSaysSoAndStopsLoading() {
		CropImage crop = shoot("tm1001");
		// The backend stops after the shot but before the upload, so only the search request
		// fails.
		backend.stop();
		crop.findViewById(R.id.Button_crop).performClick();
		runUntil("search", () -> onTop(SearchResultActivity.class));
		SearchResultActivity result = current(SearchResultActivity.class);
		// A failed upload still hides the loading view and shows a toast starting with "网络异常!".
		runUntil("answer", () -> result.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络异常!"));
		// After the failure, tapping add leaves the result on top.
		result.findViewById(R.id.btn_AddWrong).performClick();
		run(100);
		assertTrue(onTop(SearchResultActivity.class));
	}
}
