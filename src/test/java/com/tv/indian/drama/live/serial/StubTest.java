package com.tv.indian.drama.live.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.ContentServer;

/** Runs each test against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {

	static final String PLAYER = "com.xmtvplayer.watch.live.streams";

	@Before
	public void startStub() throws Exception {
		ContentServer.start();
		InterstitialAd.noFill = false;
	}

	/** Runs the main looper until done holds; fails after 10 s. */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The next activity started, waiting for it. */
	static Intent started() {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	static String startedClass() {
		return started().getComponent().getClassName();
	}

	static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** Waits for count rows and for the task that loaded them to finish. */
	static void waitForRows(AdapterView<?> list, int count) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
	}

	/** Scrolls list so that rows first to first + visible - 1 of total show, and stops there. */
	static void scrollTo(AbsListView list, int first, int visible, int total) {
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		listener.onScroll(list, first, visible, total);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Taps view once the screen is laid out and drawn, as a user sees it. */
	static void tap(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		view.performClick();
	}

	/**
	 * Taps load with tasks run at once, so that the page is fetched and parsed before the tap
	 * returns; its rows must reach list only when the main looper hands them over.
	 */
	static void tapLoad(View load, AdapterView<?> list) {
		int shown = list.getAdapter().getCount();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			tap(load);
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		assertEquals("rows reached the list off the main looper", shown, list.getAdapter().getCount());
	}

	/** From now on an intent that no app takes is refused, and a web browser is the only other app. */
	static void onlyABrowser() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(browser);
		packages.addIntentFilterForActivity(browser, web);
	}

	static void installPlayer() {
		PackageInfo info = new PackageInfo();
		info.packageName = PLAYER;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
