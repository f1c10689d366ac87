/*
 * Drives the live-channel screens against ContentServer: the Channels grid and its icons, direct
 * streams handed to an external player app or its store page, streams resolved by rules through
 * UrlEncoder, the football list in LivechannelsActivity, and the Player, WatchDrama and
 * LiveChannel screens. Shared helpers check the player intent and the install dialog.
 */
package com.tv.indian.drama.live.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.s3.helper.ImagesCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ContentServer;

/** Live channels, their stream rules and the players. */
public class ChannelsTest extends StubTest {

	/**
	 * The rules for channel 5 are expected to use the hex hash of "token-5" as a token; STREAM5 is
	 * the url they should build, with that token written backwards, so a match shows the scraped
	 * value was substituted.
	 */
	static final String TOKEN5 = Integer.toHexString("token-5".hashCode());
	static final String STREAM5 = "http://stream.example/live/ch-" + new StringBuilder(TOKEN5).reverse() + "-5.m3u8";

	/**
	 * Waits for all four channels before any test clicks a position.
	 */
	static Channels channels() {
		Channels screen = launch(Channels.class, intent(Channels.class));
		waitForRows(screen.gv, 4);
		return screen;
	}

	/** The player app's intent for url, waiting for it. */
	static void assertPlayerOpens(String url) {
		// The next started intent must be a VIEW aimed at the PLAYER package with url as its data,
		// not the in-app Player screen.
		Intent play = started();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(PLAYER, play.getPackage());
		assertEquals(url, play.getDataString());
	}

	static void assertInstallDialogOpensStore(String store) {
		// Waits for the dialog by its title, as it may appear only after background work; its
		// positive button must then start an intent whose data is store.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Player Not Installed".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please install Player to run this stream", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(store, started().getDataString());
	}

	@Test
	public void channelGridShowsNamesAndIcons() {
		Channels screen = channels();
		ListAdapter adapter = screen.gv.getAdapter();
		// A null convertView builds a fresh row; asking again once the icon is in ImagesCache
		// shows the bitmap and hides the row's progress bar.
		View row = adapter.getView(1, null, screen.gv);
		assertEquals("Zee Direct", ((TextView) row.findViewById(R.id.livechannels_channels)).getText().toString());
		waitFor(() -> ImagesCache.getInstance().getImageFromWarehouse("http://dramas.provider.example/icons/2.png") != null);
		row = adapter.getView(1, null, screen.gv);
		assertEquals(View.GONE, row.findViewById(R.id.livechannels_progressbar).getVisibility());
		assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.livechannels_frame_img)).getDrawable()).getBitmap());
	}

	@Test
	public void webStreamOpensWatchDramaSized() {
		channels().gv.performItemClick(null, 0, 0);
		Intent watch = started();
		assertEquals(WatchDrama.class.getName(), watch.getComponent().getClassName());
		String url = watch.getStringExtra("URL");
		// Position 0 is a web stream, whose page url gets numeric w and h query values.
		assertTrue(url, url.matches("http://dramas.provider.example/embed/star.php\\?w=[0-9.]+&h=[0-9.]+"));
	}

	@Test
	public void directStreamGoesToThePlayerAppOrItsStorePage() {
		Channels screen = channels();
		// Without the player app the click only offers the store; after installPlayer the same
		// click plays the stream.
		screen.gv.performItemClick(null, 1, 1);
		assertInstallDialogOpensStore("market://details?id=" + PLAYER);
		installPlayer();
		screen.gv.performItemClick(null, 1, 1);
		assertPlayerOpens("http://stream.example/live/zee.m3u8");
		// With no interstitial to show, the click still goes straight to the player.
		InterstitialAd.noFill = true;
		screen.gv.performItemClick(null, 1, 1);
		assertPlayerOpens("http://stream.example/live/zee.m3u8");
	}

	@Test
	public void installDialogFallsBackToTheWebStoreWithoutAStoreApp() throws Exception {
		// With no store app, the dialog falls back to the Play web page.
		onlyABrowser();
		channels().gv.performItemClick(null, 1, 1);
		assertInstallDialogOpensStore("https://play.google.com/store/apps/details?id=" + PLAYER);
	}

	@Test
	public void rulesBuildTheStreamForThePlayerOrThePage() {
		installPlayer();
		Channels screen = channels();
		screen.gv.performItemClick(null, 2, 2);
		assertPlayerOpens(STREAM5);
		// The scrape request must carry the token and the channel id, so the rule fetch ran before
		// the stream was built.
		assertTrue(ContentServer.requests.contains("geo.provider.example/scrape/key.php token=" + TOKEN5 + "&ch=5"));
		screen.gv.performItemClick(null, 3, 3);
		Intent watch = started();
		assertEquals(WatchDrama.class.getName(), watch.getComponent().getClassName());
		// Position 3's rules pick "web", so the built page opens in WatchDrama.
		assertEquals("http://geo.provider.example/embed/" + Integer.toHexString("token-6".hashCode()) + ".html", watch.getStringExtra("URL"));
	}

	@Test
	public void footballChannelsOpenByTheirRule() {
		LivechannelsActivity screen = launch(LivechannelsActivity.class, intent(LivechannelsActivity.class));
		waitForRows(screen.livechannels_listView, 3);
		// Rows differ by rule: row 0 opens the in-app Player directly, row 1 sends only an "Id" to
		// UrlEncoder, row 2 opens a sized embed page.
		screen.livechannels_listView.performItemClick(null, 0, 0);
		Intent player = started();
		assertEquals(Player.class.getName(), player.getComponent().getClassName());
		assertEquals("http://stream.example/live/cricket.m3u8", player.getStringExtra("URL"));
		screen.livechannels_listView.performItemClick(null, 1, 1);
		Intent rules = started();
		assertEquals(UrlEncoder.class.getName(), rules.getComponent().getClassName());
		assertEquals("5", rules.getStringExtra("Id"));
		screen.livechannels_listView.performItemClick(null, 2, 2);
		String url = started().getStringExtra("URL");
		assertTrue(url, url.matches("http://channels.app-backend.example/embed/match.php\\?w=[0-9.]+&h=[0-9.]+"));
		// Back goes to MainActivity and closes this screen.
		screen.onBackPressed();
		assertEquals(MainActivity.class.getName(), startedClass());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void playerShowsTheInstallDialogWithoutThePlayerApp() {
		// Player itself checks for the player app and shows the install dialog before handing the
		// stream on.
		launch(Player.class, intent(Player.class).putExtra("URL", "http://stream.example/live/cricket.m3u8"));
		assertInstallDialogOpensStore("market://details?id=" + PLAYER);
		installPlayer();
		launch(Player.class, intent(Player.class).putExtra("URL", "http://stream.example/live/cricket.m3u8"));
		assertPlayerOpens("http://stream.example/live/cricket.m3u8");
	}

	@Test
	public void urlEncoderResolvesFromUrlOrId() {
		// Both entry points: a full rules url, after which UrlEncoder finishes, and an Id alone,
		// whose rules choose WatchDrama.
		UrlEncoder encoder = launch(UrlEncoder.class,
				intent(UrlEncoder.class).putExtra("URL", "http://geo.provider.example/webservices/ptv_rules_and.php?id=5"));
		Intent player = started();
		assertEquals(Player.class.getName(), player.getComponent().getClassName());
		assertEquals(STREAM5, player.getStringExtra("URL"));
		assertTrue(encoder.isFinishing());
		launch(UrlEncoder.class, intent(UrlEncoder.class).putExtra("Id", "6"));
		assertEquals(WatchDrama.class.getName(), startedClass());
	}

	@Test
	public void pagesAndStreamsPlayInTheirViews() {
		// WatchDrama loads the extra's url with JavaScript on; LiveChannel plays its url in its
		// VideoView at once.
		WatchDrama watch = launch(WatchDrama.class, intent(WatchDrama.class).putExtra("URL", "http://dramas.example/watch/1001/1.html"));
		assertEquals("http://dramas.example/watch/1001/1.html", shadowOf(watch.web).getLastLoadedUrl());
		assertTrue(watch.web.getSettings().getJavaScriptEnabled());
		LiveChannel live = launch(LiveChannel.class, intent(LiveChannel.class).putExtra("URL", "http://stream.example/live/zee.m3u8"));
		assertEquals("http://stream.example/live/zee.m3u8", shadowOf(live.vv).getVideoURIString());
		assertTrue(live.vv.isPlaying());
	}
}
