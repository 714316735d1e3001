/*
 * Tests the question page's JavaScript bridge, the object a WebView exposes to timu.html as
 * "TINIUJS". It covers a picture captured from the page and saved, the loaded signal that hides
 * the search result's loading view, the single-question screen, and a check that every bridge call
 * in the page's HTML has a matching Java method. The PagePicture shadow gives WebView a fixed
 * 360x900 picture to capture. The helpers are static and take the test as a parameter, so any
 * AppTestBase test can use them.
 */
package com.lanvano.tinew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Picture;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;

import com.lanvano.tinew.activity.SearchResultActivity;
import com.lanvano.tinew.activity.SwitchableTiMu_Activity;
import com.lanvano.tinew.activity.WrongNoteDetail;
import com.lanvano.tinew.activity.showtimu_activity;
import com.lanvano.tinew.util.StoragePaths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers PagePicture as the WebView shadow for this class only.
 */
@Config(shadows = QuestionPageTest.PagePicture.class)
public class QuestionPageTest extends AppTestBase {
	/** A WebView's picture of its page, which Robolectric's WebView has not: 360 x 900, white. */
	@Implements(WebView.class)
	public static class PagePicture extends ShadowWebView {
		@Implementation
		protected Picture capturePicture() {
			Picture picture = new Picture();
			// Records a plain white 360x900 canvas, twice the 180x450 page size the capture test
			// reports.
			picture.beginRecording(360, 900).drawColor(Color.WHITE);
			picture.endRecording();
			return picture;
		}
	}

	/**
	 * Fetches the object the activity added under "TINIUJS". The cast fails the test if it is not
	 * a JsBridge.
	 */
	static JsBridge bridge(View web) {
		return (JsBridge) shadowOf((WebView) web).getJavascriptInterface("TINIUJS");
	}

	/** The search result for a cropped picture of the question, as CropImage opens it. */
	static SearchResultActivity openSearchResult(AppTestBase t, String tmid) throws Exception {
		// Writes the question's picture under a random UUID name, as CropImage names its cut. It
		// then starts SearchResultActivity directly with "filepath", skipping the camera and crop
		// screens.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), UUID.randomUUID() + ".jpeg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(t.backend.questionPicture(tmid));
		}
		SearchResultActivity result = (SearchResultActivity) t.start(new Intent(RuntimeEnvironment.getApplication(),
				SearchResultActivity.class).putExtra("filepath", file.getAbsolutePath()));
		ViewPager pager = result.findViewById(R.id.vp_tmlist);
		// Waits until the pager has an adapter and at least one page view, so callers can read
		// child 0 at once.
		t.runUntil("match", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
		return result;
	}

	@Test
	public void pageAsksForItsPictureAndTheListRowTakesItsHeight() {
		SwitchableTiMu_Activity page = ShakeTest.openQuestionPage(this);
		// as the page does once drawn: its tmid and its size in page pixels (half the picture's)
		bridge(page.findViewById(R.id.wv_web)).captureImage("tm1001", 180, 450);
		run(200);
		// The capture is stored as a webp named after the tmid in the CollectTiMu folder.
		assertTrue(new File(StoragePaths.appDirectory + "/CollectTiMu/tm1001.webp").isFile());

		page.findViewById(R.id.Button_Previous).performClick();
		runUntil("wrong notes", () -> onTop(WrongNoteDetail.class));
		ListView notes = top().get().findViewById(R.id.lvc_wronglist);
		// 900 scaled to the picture's width, less the 20 px strip cut off its top
		runUntil("row height", () -> notes.getChildAt(0) != null
				&& notes.getChildAt(0).findViewById(R.id.iv_tmImg).getLayoutParams().height == 880);
	}

	@Test
	public void loadedPageHidesTheSearchResultsLoadingView() throws Exception {
		SearchResultActivity result = openSearchResult(this, "tm2001");
		View loading = result.findViewById(R.id.ll_loading);
		ViewPager pager = result.findViewById(R.id.vp_tmlist);
		assertTrue(loading.isShown());
		WebView web = (WebView) pager.getChildAt(0);
		// Search result pages load timu.html with the tmid followed by iscb=1.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("timu.html?tmid=tm2001&iscb=1"));
		bridge(web).onLoaded();
		run(50);
		// onLoaded hides the loading view and leaves the pager showing.
		assertFalse(loading.isShown());
		assertTrue(pager.isShown());
	}

	@Test
	public void showtimuShowsThePageOfItsTmidAndClosesOnBack() {
		showtimu_activity show = (showtimu_activity) start(new Intent(RuntimeEnvironment.getApplication(),
				showtimu_activity.class).putExtra("tmid", "tm3001"));
		WebView web = show.findViewById(R.id.wv_web);
		// The single-question screen loads the page with just the tmid, without iscb.
		assertEquals("file:///android_asset/timu.html?tmid=tm3001", shadowOf(web).getLastLoadedUrl());
		assertTrue(bridge(web) != null);
		show.findViewById(R.id.Button_Previous).performClick();
		run(50);
		// Previous finishes the only activity, leaving the stack empty.
		assertTrue(stack.isEmpty());
	}

	@Test
	public void everyBridgeCallOfThePageMeetsAMethodAndSetLoadingIsDefined() throws Exception {
		String html = new String(RuntimeEnvironment.getApplication().getAssets().open("timu.html").readAllBytes(),
				StandardCharsets.UTF_8);
		assertTrue(html.contains("function setLoading()"));
		// Matches TINIUJS.name(args) up to the first closing parenthesis. An argument holding a
		// parenthesis or a comma would be cut short or miscounted.
		Matcher call = Pattern.compile("TINIUJS\\.(\\w+)\\(([^)]*)\\)").matcher(html);
		int calls = 0;
		while (call.find()) {
			// The argument count is the number of commas plus one, or zero when the list is blank;
			// "(id, w, h)" counts 3.
			int args = call.group(2).isBlank() ? 0 : call.group(2).split(",").length;
			boolean met = false;
			// getMethods lists only public methods. A call is met only by one with the same name
			// and argument count that carries @JavascriptInterface.
			for (java.lang.reflect.Method m : JsBridge.class.getMethods())
				met |= m.getName().equals(call.group(1)) && m.getParameterCount() == args
						&& m.isAnnotationPresent(JavascriptInterface.class);
			assertTrue(call.group(), met);
			calls++;
		}
		// The page makes exactly two bridge calls, so a call that is added or removed fails here.
		assertEquals(2, calls);
	}
}
