/*
 * Tests the "me" tab and its editors: the user and child info fetch, the head picture changed from
 * the camera or the gallery and cropped, a new name, joining a class by serial or QR text, the
 * four-level school picker, and logging out. The find, click and text helpers always act on the
 * activity currently on top, so after each navigation the same ids reach the new screen. colour
 * and headColour classify pixels so the tests can check which part of a picture ended up where.
 * ask reads the backend's answer for a query, to check what was saved on the server.
 */
package com.lanvano.tinew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import android.widget.TextView;

import com.lanvano.tinew.activity.AddClassActivity;
import com.lanvano.tinew.activity.CropHeadImage;
import com.lanvano.tinew.activity.MainActivity;
import com.lanvano.tinew.activity.SelectPicPopupWindow;
import com.lanvano.tinew.activity.SetSchoolActivity;
import com.lanvano.tinew.activity.SetSerialNumberActivity;
import com.lanvano.tinew.database.dao.UserDao;
import com.lanvano.tinew.model.UserInfo;
import com.lanvano.tinew.util.PrefsUtils;
import com.lanvano.tinew.util.StoragePaths;
import com.lanvano.tinew.view.DeleteEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab and its editors, logged in as 13800138000 (users 1 and 2; user 1 is shown). */
public class SettingsTest extends AppTestBase {
	/**
	 * Set by openMe and by the failed-fetch test, for tests that send intents to the home
	 * activity.
	 */
	private MainActivity main;

	private View find(int id) {
		// Looks the id up in whichever activity is on top at the time of the call, not the one
		// that was on top when the test started.
		return top().get().findViewById(id);
	}

	private void click(int id) {
		find(id).performClick();
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** The clearly strongest channel of a pixel. */
	private static String colour(Bitmap b, int x, int y) {
		// A channel wins only by more than 60 over both others. (255,0,0) is "red", while a
		// JPEG-blurred (200,150,150) gives "other" because 200 is not above 150+60.
		int p = b.getPixel(x, y), r = Color.red(p), g = Color.green(p), bl = Color.blue(p);
		return r > g + 60 && r > bl + 60 ? "red" : g > r + 60 && g > bl + 60 ? "green" : bl > r + 60 && bl > g + 60 ? "blue" : "other";
	}

	/** The colour of the upper middle of the "me" tab's head picture. */
	private String headColour() {
		Bitmap b = ((BitmapDrawable) ((ImageView) find(R.id.iv_headImg)).getDrawable()).getBitmap();
		// Samples the point halfway across and a quarter down. On a 200x200 head that is (100,
		// 50).
		return colour(b, b.getWidth() / 2, b.getHeight() / 4);
	}

	/** From the launcher to the "me" tab with its child info loaded. */
	private void openMe() {
		PrefsUtils.putString("PHONE", "13800138000");
		main = openMain();
		runUntil("user", () -> StoragePaths.userConfig != null);
		click(R.id.btn_me);
		// The school name is set only by the child info fetch that the me tab starts, so this wait
		// means that fetch has finished.
		runUntil("child info", () -> StoragePaths.userConfig.getSchoolName() != null);
	}

	/** The head picture files outlive a test (their path is fixed when the class loads). */
	@Test
	public void meTabShowsUserAndFetchesInfoOnce() {
		openMe();
		// The me button is disabled while its own tab is current.
		assertFalse(find(R.id.btn_me).isEnabled());
		assertEquals("张小明", text(R.id.tv_username));
		assertEquals(32, StoragePaths.userConfig.getProvinceId());
		assertEquals(3201, StoragePaths.userConfig.getCityId());
		assertEquals(320102, StoragePaths.userConfig.getZoneId());
		assertEquals(1001, StoragePaths.userConfig.getSchoolId());
		assertEquals("初二(1)班", StoragePaths.userConfig.getClassName());
		assertEquals("blue", headColour());
		// later shows read what the first fetched: no request, so no failure with the backend gone
		backend.stop();
		// Reopens home with action "refreshMe". A null latest toast means no toast at all was
		// shown in this test, so no error was reported.
		main.startActivity(new Intent(main, MainActivity.class).putExtra("action", "refreshMe"));
		run(500);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals("张小明", text(R.id.tv_username));
	}

	@Test
	public void cameraPictureIsRotatedCroppedUploadedAndShown() throws Exception {
		openMe();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(R.id.iv_headImg);
		run(100);
		click(R.id.btn_take_photo);
		run(100);
		Intent camera = startedOutside.get(startedOutside.size() - 1);
		// The head picture's camera intent carries EXTRA_OUTPUT pointing at temphead.jpg in the
		// head image directory.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera app writes a 400x300 photo, left half red, right half green
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		Canvas c = new Canvas(photo);
		c.clipRect(0, 0, 200, 300);
		c.drawColor(Color.RED);
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(StoragePaths.headImageDirectory + "/temphead.jpg", out.getPath());
		// Writes the photo where the intent asked, as a camera app would. The result then comes
		// back with RESULT_OK and no data, because the file itself holds the picture.
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 95, f);
		}
		shadowOf(current(SelectPicPopupWindow.class)).receiveResult(camera, Activity.RESULT_OK, null);
		run(100);
		current(CropHeadImage.class);
		// The photo is rotated once on the crop screen before cropping, which is why red ends up
		// on top.
		click(R.id.Button_rotate);
		click(R.id.Button_crop);
		runUntil("me tab", () -> onTop(MainActivity.class));
		assertFalse(find(R.id.btn_me).isEnabled());
		assertEquals("red", headColour());
		// a 200x200 square of the photo turned a quarter: red on top, green below
		Bitmap saved = BitmapFactory.decodeFile(StoragePaths.headImageDirectory + "/HeadImage_1.jpg");
		assertEquals(200, saved.getWidth());
		assertEquals(200, saved.getHeight());
		assertEquals("red", colour(saved, 100, 20));
		assertEquals("green", colour(saved, 100, 180));
		// The uploaded copy can be fetched back from the file server at the same 200 px width.
		Bitmap served = BitmapFactory.decodeStream(new URL("http://files.quizapp.example/images/HeadImage/HeadImage_1.jpg").openStream());
		assertEquals(200, served.getWidth());
	}

	@Test
	public void failedInfoFetchShowsToastAndUser() {
		PrefsUtils.putString("PHONE", "13800138000");
		main = openMain();
		runUntil("user", () -> StoragePaths.userConfig != null);
		// The backend stops after the user has loaded but before the me tab opens, so only the
		// info fetch fails.
		backend.stop();
		click(R.id.btn_me);
		runUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("\u83B7\u53D6\u4FE1\u606F\u5931\u8D25\uFF01\u62A5\u9519\u4FE1\u606F\uFF1A"));
		// After the failure the name from the stored user is still shown.
		assertEquals("张小明", text(R.id.tv_username));
	}

	@Test
	public void pickedPictureOpensCropAndCancelCameraOutsideTouchClose() throws Exception {
		openMe();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(R.id.iv_headImg);
		run(100);
		// Cancel closes the picture popup without starting anything.
		click(R.id.btn_cancel);
		run(100);
		assertTrue(onTop(MainActivity.class));
		click(R.id.iv_headImg);
		run(100);
		// A down event at (1,1) sent to the popup activity is taken as a touch outside and closes
		// it.
		top().get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		run(100);
		assertTrue(onTop(MainActivity.class));
		click(R.id.iv_headImg);
		run(100);
		click(R.id.btn_take_photo);
		run(100);
		// A cancelled camera result leaves the popup open, so its pick button can still be tapped.
		shadowOf(top().get()).receiveResult(startedOutside.get(startedOutside.size() - 1), Activity.RESULT_CANCELED, null);
		run(100);
		click(R.id.btn_pick_photo);
		run(100);
		Intent pick = startedOutside.get(startedOutside.size() - 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.jpg");
		try (FileOutputStream f = new FileOutputStream(file)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(current(SelectPicPopupWindow.class)).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		run(100);
		// The picked file's path reaches CropHeadImage as "SELECT_IMAGE", and close returns home
		// without saving.
		assertEquals(file.getPath(), current(CropHeadImage.class).getIntent().getStringExtra("SELECT_IMAGE"));
		click(R.id.Button_close);
		run(100);
		assertTrue(onTop(MainActivity.class));
	}

	@Test
	public void newNameIsSavedAndShown() throws Exception {
		openMe();
		click(R.id.ll_username);
		run(100);
		DeleteEditText input = (DeleteEditText) find(R.id.et_username);
		// The name editor opens prefilled with the current name.
		assertEquals("张小明", input.getText().toString());
		input.setText("张大明");
		click(R.id.btn_save);
		runUntil("me tab", () -> onTop(MainActivity.class));
		assertEquals("张大明", text(R.id.tv_username));
		// The new name is stored both in the local user table and on the server.
		assertEquals("张大明", UserDao.getInstance().getUserById(1).getUserName());
		assertTrue(ask("getChildren&phone=13800138000").contains("张大明"));
	}

	@Test
	public void emptyNameOrSerialShowsToastAndFocusesField() {
		openMe();
		click(R.id.ll_username);
		run(100);
		((DeleteEditText) find(R.id.et_username)).setText(" ");
		click(R.id.btn_save);
		run(400);
		assertEquals("\u8bf7\u8f93\u5165\u59d3\u540d", ShadowToast.getTextOfLatestToast());
		assertTrue(find(R.id.et_username).hasFocus());
		click(R.id.Button_Previous);
		run(100);
		click(R.id.ll_addClass);
		run(100);
		click(R.id.rl_SerialNumber);
		run(100);
		click(R.id.btn_save);
		run(400);
		assertEquals("请输入串号", ShadowToast.getTextOfLatestToast());
		assertTrue(find(R.id.et_serialNumber).hasFocus());
	}

	@Test
	public void serialJoinsAClassAndAddsItsRow() {
		openMe();
		click(R.id.ll_addClass);
		run(100);
		click(R.id.rl_SerialNumber);
		run(100);
		// Each joined class shows two texts, its class name and its school, so two texts mean one
		// row.
		runUntil("joined classes", () -> visibleTexts(find(R.id.tl_ClassesInfos)).size() == 2);
		assertEquals(List.of("初二(1)班", "玄武实验中学"), visibleTexts(find(R.id.tl_ClassesInfos)));
		((DeleteEditText) find(R.id.et_serialNumber)).setText("SN1003-5003");
		click(R.id.btn_save);
		runUntil("new row", () -> visibleTexts(find(R.id.tl_ClassesInfos)).size() == 4);
		assertEquals("成功加入班级", ShadowToast.getTextOfLatestToast());
		// The serial adds a third and fourth text for the new class.
		assertEquals(List.of("初一(3)班", "鼓楼外国语学校"), visibleTexts(find(R.id.tl_ClassesInfos)).subList(2, 4));
		((DeleteEditText) find(R.id.et_serialNumber)).setText("SN0000");
		click(R.id.btn_save);
		// An unknown serial only shows a toast and adds no row.
		runUntil("toast", () -> "班级串号不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, visibleTexts(find(R.id.tl_ClassesInfos)).size());
	}

	@Test
	public void scannedCodeJoinsAClass() throws Exception {
		openMe();
		click(R.id.ll_addClass);
		run(100);
		// The scanned text comes in through the capture.result system property. The finally block
		// clears it so later tests do not scan the same text.
		System.setProperty("capture.result", QR5002);
		try {
			click(R.id.rl_QRScan);
			runUntil("me tab", () -> onTop(MainActivity.class));
		} finally {
			System.clearProperty("capture.result");
		}
		assertEquals("成功加入班级", ShadowToast.getTextOfLatestToast());
		assertEquals("初二(2)班", StoragePaths.userConfig.getClassName());
		// Joining by QR changes the user's current class both locally and on the server.
		assertTrue(ask("getChildClasses&userId=1").contains("初二(2)班"));
	}

	@Test
	public void shortScannedTextIsRefusedAndSerialOpensItsEditor() {
		openMe();
		click(R.id.ll_addClass);
		run(100);
		// A 79-character prefix of the same text is refused with a toast, and the add-class screen
		// stays on top.
		System.setProperty("capture.result", QR5002.substring(0, 79));
		try {
			click(R.id.rl_QRScan);
			run(200);
		} finally {
			System.clearProperty("capture.result");
		}
		assertEquals("\u4e0d\u80fd\u8bc6\u522b\u7684\u4e8c\u7ef4\u7801", ShadowToast.getTextOfLatestToast());
		current(AddClassActivity.class);
		click(R.id.rl_SerialNumber);
		run(100);
		current(SetSerialNumberActivity.class);
	}

	/** The labels of the school screen's list. */
	private List<String> items() {
		ListView list = (ListView) find(R.id.lv_list);
		List<String> names = new ArrayList<>();
		// Builds every row through the adapter, so rows not yet laid out still count. With no
		// adapter the list is empty.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_item_name)).getText().toString());
		return names;
	}

	/** Opens the school screen from the me tab: it starts at the stored zone's schools. */
	private void openSchools() {
		openMe();
		click(R.id.ll_school);
		run(100);
		// The school screen opens at the stored zone, so that zone's schools appear without any
		// picking.
		runUntil("schools of the zone", () -> items().contains("玄武实验中学"));
	}

	private void pick(String name) {
		// indexOf gives -1 for a name not in the list. The position is passed as both position and
		// id, with a null view.
		int i = items().indexOf(name);
		((ListView) find(R.id.lv_list)).performItemClick(null, i, i);
	}

	@Test
	public void schoolWalkThroughAllFourLevelsIsSaved() throws Exception {
		openSchools();
		// The first region fetch stored the regions in PCZInfo.
		assertFalse(PrefsUtils.getString("PCZInfo", "").isEmpty());
		click(R.id.tv_province);
		assertEquals(List.of("江苏省"), items());
		pick("江苏省");
		assertEquals(List.of("南京市", "苏州市"), items());
		pick("苏州市");
		assertEquals(List.of("姑苏区"), items());
		pick("姑苏区");
		runUntil("schools", () -> items().equals(List.of("姑苏中学")));
		pick("姑苏中学");
		assertEquals("姑苏中学", text(R.id.tv_schoolName));
		click(R.id.tv_rightText);
		runUntil("me tab", () -> onTop(MainActivity.class));
		UserInfo u = StoragePaths.userConfig;
		// Saving keeps all four ids and names of the chosen path: province 32, city 3205, zone
		// 320508, school 1004.
		assertEquals(List.of(32, 3205, 320508, 1004), List.of(u.getProvinceId(), u.getCityId(), u.getZoneId(), u.getSchoolId()));
		assertEquals(List.of("江苏省", "苏州市", "姑苏区", "姑苏中学"), List.of(u.getProvinceName(), u.getCityName(), u.getZoneName(), u.getSchoolName()));
		assertTrue(ask("getChildrenInfo&userId=1").contains("\"SchoolId\":1004"));
	}

	@Test
	public void failedRegionOrSchoolListStopsTheSpinner() {
		openSchools();
		// With the backend gone, picking a zone asks for its schools. The failure hides the
		// spinner and leaves the list showing.
		backend.stop();
		click(R.id.tv_zone);
		pick("鼓楼区");
		runUntil("school list failed", () -> !find(R.id.ll_loading).isShown() && find(R.id.lv_list).isShown());
		click(R.id.Button_Previous);
		run(100);
		// Clearing PCZInfo makes the next open fetch the regions again, and that failure also
		// hides the spinner.
		PrefsUtils.putString("PCZInfo", "");
		click(R.id.ll_school);
		run(100);
		runUntil("region list failed", () -> onTop(SetSchoolActivity.class) && !find(R.id.ll_loading).isShown());
	}

	@Test
	public void cachedRegionsServeALaterOpenAndSaveNeedsASchool() {
		openSchools();
		click(R.id.Button_Previous);
		run(100);
		// With the backend gone, the second open is served from the PCZInfo cache, so the zones
		// are still listed.
		backend.stop();
		click(R.id.ll_school);
		run(200);
		click(R.id.tv_zone);
		assertEquals(List.of("玄武区", "鼓楼区"), items());
		click(R.id.tv_rightText);
		// Saving with no school chosen is refused with a toast.
		assertEquals("请选择学校", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The scanned text of the class that the QR test joins. The short-text test uses its first 79
	 * characters.
	 */
	private static final String QR5002 = "TNQR-5002-6032a2362f386e5ab422ee887f7ec9f43de84e1b498718dc41f9dc92c0e7921837772575dc0fa7fb";

	/** Asks the backend stand-in directly. */
	private String ask(String query) throws Exception {
		// The query goes after "opta=" and the whole reply is read as UTF-8.
		try (InputStream in = new URL("http://www.quizapp.example/Handler.ashx?opta=" + query).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void twoQuickExitTapsLogOut() {
		openMe();
		// The first tap only shows a toast and keeps the stored phone.
		click(R.id.btn_exit);
		assertEquals("\u518D\u6309\u4E00\u6B21\u9000\u51FA\u5F53\u524D\u5E10\u53F7", ShadowToast.getTextOfLatestToast());
		assertEquals("13800138000", PrefsUtils.getString("PHONE", ""));
		click(R.id.btn_exit);
		// The second tap logs out at once. Reading with default "x" shows the phone is now stored
		// as empty text, not removed.
		assertEquals("", PrefsUtils.getString("PHONE", "x"));
		assertFalse(find(R.id.btn_home).isEnabled());
		assertEquals("未登录", text(R.id.tv_username));
		// The user config is dropped and the tab shows the not-logged-in name, while the home
		// button is disabled.
		assertEquals(null, StoragePaths.userConfig);
	}
}
