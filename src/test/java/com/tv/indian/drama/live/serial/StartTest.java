package com.tv.indian.drama.live.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** The start, the main menu, its popup, drawer and exit. */
public class StartTest extends StubTest {

	/** MainActivity after both rounds of its popup request. */
	static MainActivity main() {
		MainActivity main = launch(MainActivity.class, intent(MainActivity.class));
		waitFor(() -> main.pref.contains(MainActivity.KEY_RATE_URL));
		return main;
	}

	static String lastPopupRequest() {
		String last = null;
		for (String request : ContentServer.requests.toArray(new String[0]))
			if (request.contains("indian_popup_and.php"))
				last = request;
		return last;
	}

	@Test
	public void splashReadsStatusThenOpensMainMenu() {
		Robolectric.buildActivity(Splash.class).setup();
		assertEquals(MainActivity.class.getName(), startedClass());
		assertEquals("pub-0000000000000001", Splash.ADMOB_ID1);
		assertEquals("pub-0000000000000002", Splash.ADMOB_ID2);
		assertEquals("http://dramas.example/", Splash.BASE_URL);
		assertEquals("30", Splash.TIMER);
	}

	@Test
	public void splashWithoutReplyWarnsAndStays() throws Exception {
		ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class);
		splash.get().status_url = "http://nowhere.invalid/status.php";
		splash.setup();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Internet Connection Problem..."));
		Thread.sleep(1700);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void mainMenuSavesLinksAndShowsBanner() {
		MainActivity main = main();
		assertEquals("http://popup.example/pages/facebook.html", main.pref.getString(MainActivity.KEY_FB_URL, null));
		assertEquals("http://popup.example/pages/share.html", main.pref.getString(MainActivity.KEY_SHARE_URL, null));
		assertEquals("ca-app-pub-0000000000000001/0000000001", main.pref.getString(MainActivity.KEY_BANNER_ID, null));
		assertEquals("ca-app-pub-0000000000000001/0000000002", main.pref.getString(MainActivity.KEY_INTERSTITIAL_ID, null));
		waitFor(() -> main.Banner_Adview.getVisibility() == View.VISIBLE);
		assertEquals(1, main.Banner_Adview.getChildCount());
		assertTrue(lastPopupRequest().contains("?p=com.tv.indian.drama.live.serial&v=1&n="));
	}

	@Test
	public void mainMenuWithoutReplyWarnsAndKeepsTheSavedLinks() {
		main();
		ContentServer.down = true;
		MainActivity again = launch(MainActivity.class, intent(MainActivity.class));
		waitFor(() -> "Couldn't connect to server...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("http://popup.example/pages/share.html", again.pref.getString(MainActivity.KEY_SHARE_URL, null));
	}

	@Test
	public void popupComesFromTheRoundThatReportsMissingPackages() {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.promo.music.box";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		MainActivity main = main();
		assertTrue(lastPopupRequest().endsWith("&n=,com.promo.cricket.live"));
		assertTrue(main.popup.isShowing());
		assertEquals("Apps for you", main.Headlines_txt.getText().toString());
		assertEquals("Get com.promo.cricket.live", main.Detail_txt.getText().toString());
		assertEquals(View.GONE, main.popup_web.getVisibility());
		waitFor(() -> main.image.getDrawable() != null);
		main.browse_btn.performClick();
		assertEquals("market://details?id=com.promo.cricket.live", started().getDataString());
		main.close_btn.performClick();
		assertFalse(main.popup.isShowing());
	}

	@Test
	public void popupShowsWebPageOrIconAndHidesClose() {
		MainActivity main = main();
		main.popup.dismiss();
		main.is_web = "true";
		main.close_button = "false";
		main.showPopup();
		assertEquals(View.VISIBLE, main.popup_web.getVisibility());
		assertEquals(View.GONE, main.Headlines_txt.getVisibility());
		assertEquals(View.GONE, main.close_btn.getVisibility());
		assertEquals("http://popup.example/pages/news.html", shadowOf(main.popup_web).getLastLoadedUrl());
		main.onBackPressed();
		assertTrue(main.popup.isShowing());
		main.popup.dismiss();
		main.is_web = "false";
		main.close_button = "true";
		main.image_url = "";
		main.showPopup();
		assertEquals(View.VISIBLE, main.close_btn.getVisibility());
		assertEquals(R.drawable.icon, shadowOf(main.image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backShowsEndPopupOnceThenExitDialog() {
		MainActivity main = main();
		main.onBackPressed();
		assertFalse(main.popup.isShowing());
		main.onBackPressed();
		assertTrue(main.popup.isShowing());
		main.onBackPressed();
		assertFalse(main.popup.isShowing());
		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.No).performClick();
		assertFalse(exit.isShowing());
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.Rate).performClick();
		assertEquals("market://details?id=com.tv.indian.drama.live.serial", started().getDataString());
	}

	@Test
	public void menuButtonsOpenTheirScreens() throws Exception {
		MainActivity main = main();
		main.btn_old_dramas.performClick();
		assertEquals(OldDramas2.class.getName(), startedClass());
		main.btn_new_dramas.performClick();
		assertEquals(NewDramas.class.getName(), startedClass());
		main.btn_feedback.performClick();
		assertEquals(Feedback2.class.getName(), startedClass());
		main.btn_live_channels.performClick();
		assertEquals(Channels.class.getName(), startedClass());
		main.btn_fav_dramas.performClick();
		assertEquals(Favourities.class.getName(), startedClass());
		main.btn_share.performClick();
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://popup.example/pages/share.html"));
		main.star.performClick();
		assertEquals("market://details?id=com.tv.indian.drama.live.serial", started().getDataString());
		onlyABrowser();
		main.star.performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.tv.indian.drama.live.serial", started().getDataString());
	}

	@Test
	public void drawerSwapsArtAndOpensItsPages() {
		MainActivity main = main();
		main.popup.dismiss();
		main.slide_btn.performClick();
		waitFor(() -> main.slidingDrawer.isOpened());
		assertEquals(R.drawable.dropdown_close, shadowOf(main.slide_btn.getBackground()).getCreatedFromResId());
		main.slide_btn.performClick();
		waitFor(() -> !main.slidingDrawer.isOpened());
		assertEquals(R.drawable.dropdown_open, shadowOf(main.slide_btn.getBackground()).getCreatedFromResId());
		ViewGroup items = (ViewGroup) main.slidingDrawer.getContent();
		Class<?>[] pages = { FacebookLike.class, TwitterFollow.class, null, Feedback2.class, Products.class };
		for (int i = 0; i < pages.length; i++) {
			items.getChildAt(i).performClick();
			Intent next = started();
			if (pages[i] == null)
				assertEquals("market://details?id=com.tv.indian.drama.live.serial", next.getDataString());
			else
				assertEquals(pages[i].getName(), next.getComponent().getClassName());
		}
		assertEquals("Exit", ((Button) items.getChildAt(5)).getText().toString());
		WatchDrama facebook = launch(FacebookLike.class, intent(FacebookLike.class));
		assertEquals("http://popup.example/pages/facebook.html", shadowOf(facebook.web).getLastLoadedUrl());
		WatchDrama products = launch(Products.class, intent(Products.class));
		assertEquals("http://popup.example/pages/products.html", shadowOf(products.web).getLastLoadedUrl());
	}
}
