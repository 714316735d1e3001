/*
 * Base for tests that drive the whole app under Robolectric. Before each test it clears the saved
 * user and the app folder, then starts a BackendServer on a free port and routes plain http and
 * https to it through JVM proxy properties. A test launches the app and advances it with run or
 * runUntil. Each step idles the main looper, turns in-app activity starts into activities on the
 * stack, and records other intents in startedOutside. It also tears down finished activities and
 * passes their result to the one beneath. current, onTop, visibleTexts and screenshot inspect the
 * outcome.
 */
package com.lanvano.tinew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app as its launcher does, against the backend stand-in reached through the JVM proxy
 * setting: activities that the app starts are created in turn, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	/**
	 * Started fresh in startBackend and stopped in stopBackend, so each test sees its own server
	 * state.
	 */
	protected BackendServer backend;
	/** The activities alive, the top last. */
	protected final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	@Before
	public void startBackend() throws Exception {
		// The session user and the app's folder are fixed in statics, which outlive a test.
		com.lanvano.tinew.util.StoragePaths.userConfig = null;
		// The whole app folder is removed recursively, so each test starts with none of the
		// previous test's files.
		delete(new java.io.File(com.lanvano.tinew.util.StoragePaths.appDirectory));
		// Port 0 lets the server pick a free port; the proxy properties below read the chosen
		// ports back from it.
		backend = BackendServer.start(0);
		// Plain http goes to the server's main port, while https goes to its separate TLS proxy
		// port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(backend.tlsProxyPort()));
		// Installs the server's socket factory as the default for HttpsURLConnection, so https
		// connections that the app opens afterwards use it.
		javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(backend.trustingSocketFactory());
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty folder. listFiles gives
	 * null for a plain file or a missing path, which ends the recursion, and failed deletes are
	 * ignored.
	 */
	private static void delete(java.io.File file) {
		java.io.File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
		file.delete();
	}

	/** Points plain http at a port where nothing listens: what still works goes over https. */
	protected static void noPlainHttp() throws java.io.IOException {
		// Binds a free port and closes it at once, so nothing is listening there when the app
		// connects and plain http requests fail.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		}
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Starts the launcher activity of the manifest. */
	protected Activity launch() {
		// Resolves the activity that answers MAIN with LAUNCHER in this package, as a home screen
		// would, and starts it through start so that it joins the stack.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityInfo info = pm.resolveActivity(intent, 0).activityInfo;
		intent.setClassName(info.packageName, info.name);
		return start(intent);
	}

	/** A later run of the app (no welcome animation): from the launcher to the main screen. */
	protected com.lanvano.tinew.activity.MainActivity openMain() {
		// The preference is stored before launching; runUntil then waits, through real steps, for
		// MainActivity to reach the top.
		com.lanvano.tinew.util.PrefsUtils.putBoolean("OpeningAnimation", false);
		launch();
		runUntil("main screen", () -> onTop(com.lanvano.tinew.activity.MainActivity.class));
		return current(com.lanvano.tinew.activity.MainActivity.class);
	}

	/**
	 * Mimics the launch modes the app needs. If the class is singleTask and an instance is already
	 * on the stack, every activity above it is paused, stopped and destroyed. That instance then
	 * gets the intent through onNewIntent and resumes. Otherwise the current top is paused, and a
	 * new instance is created, started and resumed by setup and pushed. Example: with the stack
	 * [A, B], a singleTask A intent leaves [A].
	 */
	@SuppressWarnings("unchecked")
	protected Activity start(Intent intent) {
		try {
			// The intent must name its component class; Class.forName loads it from the test
			// classpath.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			for (int i = 0; i < stack.size(); i++) {
				ActivityController<? extends Activity> c = stack.get(i);
				if (cls.isInstance(c.get()) && isSingleTask(cls)) {
					while (stack.size() > i + 1) stack.remove(stack.size() - 1).pause().stop().destroy();
					c.newIntent(intent).resume();
					return c.get();
				}
			}
			// The old top is only paused here; step resumes it when the activity above finishes.
			if (!stack.isEmpty()) top().pause();
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			stack.add(c);
			return c.get();
		} catch (ClassNotFoundException e) {
			// A component that names no class on the classpath fails the test.
			throw new AssertionError(e);
		}
	}

	/**
	 * Reads launchMode from the manifest entry; an activity that the package manager does not know
	 * counts as not singleTask.
	 */
	private boolean isSingleTask(Class<?> cls) throws ClassNotFoundException {
		try {
			ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
					.getActivityInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), cls), 0);
			return info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Throws IndexOutOfBoundsException when the stack is empty; onTop checks for that first.
	 */
	protected ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/**
	 * Lets the app run for ms of its clock: the main looper advances in steps while background
	 * threads get real time. Activities started meanwhile are created; finished ones destroyed.
	 */
	protected void run(long ms) {
		// Rounds up to whole 50 ms steps: run(120) takes three steps, which is 150 ms of app
		// clock.
		for (long t = 0; t < ms; t += 50) {
			step(50);
		}
	}

	/** Runs until the condition holds, failing after about 20 s of real time. */
	protected void runUntil(String what, BooleanSupplier condition) {
		// The deadline is in wall-clock time because background threads progress only in real
		// time. A condition that already holds returns at once, without any step.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			step(50);
		}
	}

	private void step(long ms) {
		try {
			// The short real sleep lets background threads run and post their results before the
			// looper is idled.
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Runs every main-looper task due within the next ms of the paused clock, advancing the
		// clock by that much.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Intent next;
		// Drains every intent the app has passed to startActivity since the last step, in order.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// Intents for this package become activities on the stack. Any other intent, including
			// one with no component such as an implicit gallery request, is recorded instead. Each
			// in-app start clears the record, so startedOutside holds only what was sent since the
			// last in-app start.
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				startedOutside.clear();
				start(next);
			} else {
				startedOutside.add(next);
			}
		}
		// Walks from the top down, so removing index i does not shift the entries that are still
		// to be checked.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				stack.remove(i);
				c.pause().stop().destroy();
				// Only when the removed activity was the top and something lies below does that
				// one get the result and resume. For example, with three activities and the top
				// finishing, i is 2 and the size is now 2. A finished activity in the middle is
				// only destroyed.
				if (i == stack.size() && i > 0) {
					Activity below = stack.get(i - 1).get();
					int code = shadowOf(c.get()).getResultCode();
					Intent data = shadowOf(c.get()).getResultIntent();
					// The finished activity's own starting intent is handed back as the request
					// intent; Robolectric uses it to find the request code of the earlier
					// startActivityForResult.
					shadowOf(below).receiveResult(c.getIntent(), code, data);
					stack.get(i - 1).resume();
				}
			}
		}
	}

	/** Intents the app sent out of itself (install, camera, gallery), the newest last. */
	protected final List<Intent> startedOutside = new ArrayList<>();

	/** The activity on top, as the given class. */
	protected <T extends Activity> T current(Class<T> cls) {
		// Fails the test with both class names instead of returning a wrong type.
		Activity a = top().get();
		if (!cls.isInstance(a)) throw new AssertionError("on top: " + a.getClass().getSimpleName() + ", expected " + cls.getSimpleName());
		return cls.cast(a);
	}

	protected boolean onTop(Class<? extends Activity> cls) {
		// Unlike current, it never throws: it is false for an empty stack or another class, and
		// true for a subclass as well.
		return !stack.isEmpty() && cls.isInstance(top().get());
	}

	/** The texts of the visible TextViews under the view, in order. */
	protected static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	/**
	 * Depth-first with parents before children, so the texts come in layout order. isShown is
	 * false when the view or any ancestor is not visible, which skips the whole subtree. Empty
	 * texts are left out.
	 */
	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) return;
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t != null && t.length() > 0) texts.add(t.toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts);
		}
	}

	/** Saves a picture of the activity's window as PNG. */
	protected static void screenshot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		// max(1, …) keeps createBitmap from failing on a window that has not been laid out; such a
		// window of size 0 yields a 1x1 picture.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			// The quality value is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
