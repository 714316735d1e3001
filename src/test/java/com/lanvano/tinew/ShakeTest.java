/*
 * Robolectric tests of the shake screen, reached either from a wrong-note question page or from a
 * guest's search result, which feed it synthetic accelerometer events. They then check the sound,
 * the vibration, the similar question it loads, the collect toggle, the not-found state and how it
 * closes. The @Before method registers an accelerometer and makes every MediaPlayer report fixed
 * media info and record its shadow. openQuestionPage is static and takes an AppTestBase so that
 * other test classes can reuse the route to the question page. shake sends one event, while page
 * and frame read back what the screen currently shows.
 */
package com.lanvano.tinew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvano.tinew.activity.LoginActivity;
import com.lanvano.tinew.activity.MainActivity;
import com.lanvano.tinew.activity.RockActivity;
import com.lanvano.tinew.activity.SearchResultActivity;
import com.lanvano.tinew.activity.SwitchableTiMu_Activity;
import com.lanvano.tinew.activity.WrongNoteDetail;
import com.lanvano.tinew.util.PrefsUtils;
import com.lanvano.tinew.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ShakeTest extends AppTestBase {
	/**
	 * Filled by the create listener in creation order, so players.get(0) is the first player the
	 * shake screen made; JUnit builds a fresh test instance for every test, so the list starts
	 * empty each time.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void deviceParts() {
		// Registers an accelerometer so that getDefaultSensor in shake has a sensor to attach its
		// events to.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Every data source reports a 400 ms duration and a zero preparation delay, so players can
		// reach PREPARED without real media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** User 1 logged in: wrong-note tab, maths, its first note (tm1001): the question page. */
	static SwitchableTiMu_Activity openQuestionPage(AppTestBase t) {
		// A stored phone number is how the tests put user 1 in the logged-in state before main
		// opens.
		PrefsUtils.putString("PHONE", "13800138000");
		MainActivity main = t.openMain();
		// Waits for the user config before the tab is tapped, so the wrong-note tab loads that
		// user's notes.
		t.runUntil("user", () -> StoragePaths.userConfig != null);
		main.findViewById(R.id.btn_wrongnote).performClick();
		ListView subjects = main.findViewById(R.id.lv_subwronglist);
		t.runUntil("subjects", () -> visibleTexts(subjects).contains("数学"));
		subjects.performItemClick(subjects.getChildAt(0), 0, 0);
		// More than one row is required because the note list also holds a footer row, so a count
		// of 2 means at least one real note.
		t.runUntil("maths notes", () -> t.onTop(WrongNoteDetail.class)
				&& t.top().get().<ListView>findViewById(R.id.lvc_wronglist).getCount() > 1);
		ListView notes = t.top().get().findViewById(R.id.lvc_wronglist);
		notes.performItemClick(notes.getChildAt(0), 0, 0);
		t.runUntil("question page", () -> t.onTop(SwitchableTiMu_Activity.class));
		return t.current(SwitchableTiMu_Activity.class);
	}

	private RockActivity openRock() {
		openQuestionPage(this).findViewById(R.id.btn_Rock).performClick();
		runUntil("shake screen", () -> onTop(RockActivity.class));
		return current(RockActivity.class);
	}

	/**
	 * Only the x value changes between calls: these tests treat 20 and -18 as shakes and 12 as too
	 * weak to act on.
	 */
	private static void shake(Activity rock, float x) {
		SensorManager sm = rock.getSystemService(SensorManager.class);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, 2, 9.8f }).build());
	}

	private static String page(Activity rock) {
		String url = shadowOf((WebView) rock.findViewById(R.id.wv_web)).getLastLoadedUrl();
		// Keeps only the tmid query value, so a URL ending in timu.html?tmid=tm1002&k=v gives
		// tm1002. Before any load it returns an empty string, so the waits compare false instead
		// of throwing; a URL without tmid is returned whole.
		return url == null ? "" : url.replaceAll(".*tmid=([^&]*).*", "$1");
	}

	private static int frame(Activity rock) {
		// Gives the resource id the wave image's current drawable was created from, so a wait can
		// stop on one particular animation frame.
		return shadowOf(((android.widget.ImageView) rock.findViewById(R.id.wave_anim)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void shakeShowsSimilarQuestionsThenNotFound() {
		RockActivity rock = openRock();
		shake(rock, 20);
		// A strong shake starts the first player and vibrates for 200 ms.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		Vibrator vibrator = rock.getSystemService(Vibrator.class);
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		runUntil("first similar question", () -> page(rock).equals("tm1002"));
		assertTrue(rock.findViewById(R.id.wv_web).isShown());
		// Lets layout run so that the parent's height reflects the web view's real place below the
		// header.
		run(100);
		assertTrue("page below the header", ((View) rock.findViewById(R.id.wv_web).getParent()).getHeight() > 300);
		assertTrue(rock.findViewById(R.id.btn_collect).isShown());
		assertTrue(rock.findViewById(R.id.ib_close).isShown());
		View collect = rock.findViewById(R.id.btn_collect);
		collect.performClick();
		// The tag holds the collect state, "1" after collecting and "0" after the second tap
		// undoes it.
		assertEquals("1", collect.getTag());
		assertEquals("加入收藏成功", ShadowToast.getTextOfLatestToast());
		collect.performClick();
		assertEquals("0", collect.getTag());

		// A negative x counts as a shake as well; the next result is tm1003, since tm1002 is sent
		// along as already shown.
		shake(rock, -18);
		runUntil("second similar question (tm1002 sent as shown)", () -> page(rock).equals("tm1003"));
		run(500);
		// The third shake finds no further similar question: the not-found text replaces the web
		// view, and the wave animation ends on wave_nosearch_03.
		shake(rock, 20);
		runUntil("not found", () -> rock.findViewById(R.id.tv_notfindTM).isShown());
		assertFalse(rock.findViewById(R.id.wv_web).isShown());
		runUntil("wave animation", () -> frame(rock) == R.mipmap.wave_nosearch_03);

		rock.findViewById(R.id.ib_close).performClick();
		run(100);
		assertFalse(onTop(RockActivity.class));
	}

	@Test
	public void weakMovementDoesNothingAndBackCloses() {
		RockActivity rock = openRock();
		// This movement is too weak to count, so the player stays PREPARED, nothing vibrates and
		// the shake prompt image is still shown.
		shake(rock, 12);
		run(1000);
		assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(0).getState());
		assertEquals(0, shadowOf(rock.getSystemService(Vibrator.class)).getMilliseconds());
		assertTrue(rock.findViewById(R.id.iv_yao1yao).isShown());
		// The previous button leaves the shake screen and returns to the question page.
		rock.findViewById(R.id.Button_Previous).performClick();
		run(100);
		assertTrue(onTop(SwitchableTiMu_Activity.class));
	}

	@Test
	public void guestShakesFromTheSearchResultAndCollectAsksToLogIn() throws Exception {
		SearchResultActivity result = QuestionPageTest.openSearchResult(this, "tm2001");
		result.findViewById(R.id.btn_AddWrong).performClick();
		run(100);
		// After the question is added, the cancel button is relabelled with the shake text and
		// starts the shake screen.
		TextView shakeButton = result.findViewById(R.id.btn_cancelWrong);
		assertEquals("摇一摇", shakeButton.getText().toString());
		shakeButton.performClick();
		runUntil("shake screen", () -> onTop(RockActivity.class));
		RockActivity rock = current(RockActivity.class);
		// The search result finishes itself when the shake screen opens.
		assertTrue(result.isFinishing());
		shake(rock, 20);
		runUntil("similar question of the same subject", () -> page(rock).equals("tm2002"));
		// A guest who taps collect is sent to login, and the shake screen is destroyed.
		rock.findViewById(R.id.btn_collect).performClick();
		runUntil("login", () -> onTop(LoginActivity.class));
		assertTrue(rock.isDestroyed());
	}
}
