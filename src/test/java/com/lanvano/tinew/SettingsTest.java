package com.lanvano.tinew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvano.tinew.activity.MainActivity;
import com.lanvano.tinew.util.PrefsUtils;
import com.lanvano.tinew.util.StoragePaths;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab and its editors, logged in as 13800138000 (users 1 and 2; user 1 is shown). */
public class SettingsTest extends AppTestBase {
	private MainActivity main;

	private View find(int id) {
		return top().get().findViewById(id);
	}

	private void click(int id) {
		find(id).performClick();
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** The strongest channel of the middle pixel of the "me" tab's head picture. */
	private String headColour() {
		Bitmap b = ((BitmapDrawable) ((ImageView) find(R.id.iv_headImg)).getDrawable()).getBitmap();
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2), r = Color.red(p), g = Color.green(p), bl = Color.blue(p);
		return r > g + 60 && r > bl + 60 ? "red" : bl > r + 60 && bl > g + 60 ? "blue" : "other";
	}

	/** From the launcher to the "me" tab with its child info loaded. */
	private void openMe() {
		PrefsUtils.putString2("PHONE", "13800138000");
		main = openMain();
		runUntil("user", () -> StoragePaths.userConfig != null);
		click(R.id.btn_me);
		runUntil("child info", () -> StoragePaths.userConfig.getSchoolName() != null);
	}

	@Test
	public void meTabShowsUserAndFetchesInfoOnce() {
		openMe();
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
		main.startActivity(new Intent(main, MainActivity.class).putExtra("action", "refreshMe"));
		run(500);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals("张小明", text(R.id.tv_username));
	}

	@Test
	public void twoQuickExitTapsLogOut() {
		openMe();
		click(R.id.btn_exit);
		assertEquals("再按一次退出当前帐号", ShadowToast.getTextOfLatestToast());
		assertEquals("13800138000", PrefsUtils.getString2("PHONE", ""));
		click(R.id.btn_exit);
		assertEquals("", PrefsUtils.getString2("PHONE", "x"));
		assertFalse(find(R.id.btn_home).isEnabled());
		assertEquals("未登录", text(R.id.tv_username));
		assertEquals(null, StoragePaths.userConfig);
	}
}
