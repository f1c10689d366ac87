/*
 * Walks the drama screens against ContentServer: paging and search on NewDramas and OldDramas2,
 * episode and part lists for new and old dramas, the star that saves a favourite into DBHandler,
 * and the Favourities screen that reopens and removes them. Static helpers read a row's backing
 * map, read a laid-out row's text and run a search.
 */
package com.tv.indian.drama.live.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.s3.database.DBHandler;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** The drama lists, their episodes and parts, and the favourites. */
public class DramasTest extends StubTest {

	/**
	 * Reads the row's backing HashMap, so it checks data even for rows not laid out on screen.
	 */
	@SuppressWarnings("unchecked")
	static String row(ListView list, int position, String key) {
		return ((HashMap<String, String>) list.getAdapter().getItem(position)).get(key);
	}

	/** A row's text as the list has laid it out on the screen. */
	static String rowText(ListView list, int position, int id) {
		// Running the main looper lets the list lay out; getChildAt counts from the first visible
		// row, so position is shifted by it.
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("row " + position + " is not laid out", row);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void search(NewDramas screen, String keyword) {
		screen.et_search.setText(keyword);
		tap(screen.search);
	}

	@Test
	public void newDramasLoadFurtherPagesAtTheEnd() {
		NewDramas screen = launch(NewDramas.class, intent(NewDramas.class));
		waitForRows(screen.lv, 3);
		assertEquals("Kumkum Bhagya", rowText(screen.lv, 0, R.id.new_txt_name));
		assertEquals("Channel: Star Plus", rowText(screen.lv, 0, R.id.channel));
		// The load button stays hidden until the list reaches its last row: the first scroll
		// leaves it GONE, the second shows it.
		scrollTo(screen.lv, 0, 2, 3);
		assertEquals(View.GONE, screen.load.getVisibility());
		scrollTo(screen.lv, 1, 2, 3);
		assertEquals(View.VISIBLE, screen.load.getVisibility());
		tapLoad(screen.load, screen.lv);
		// The second page adds three rows and hides load again; a further tap still fetches and
		// adds one more row.
		waitForRows(screen.lv, 6);
		assertEquals(View.GONE, screen.load.getVisibility());
		assertEquals("Bhagya Lakshmi", row(screen.lv, 5, "drama_name"));
		tap(screen.load);
		waitForRows(screen.lv, 7);
	}

	@Test
	public void newDramasSearchAndBackToBrowse() {
		NewDramas screen = launch(NewDramas.class, intent(NewDramas.class));
		waitForRows(screen.lv, 3);
		search(screen, "Kumkum bhagya");
		waitForRows(screen.lv, 1);
		// The keyword goes out form-encoded, its space as "+".
		assertTrue(ContentServer.requests.contains("dramas.example/webservices/new_darama_v2.php?keyword=Kumkum+bhagya"));
		search(screen, "bhagya");
		waitForRows(screen.lv, 3);
		tap(screen.load);
		// Paging a search keeps the keyword and asks for page=2.
		waitFor(() -> ContentServer.requests.contains("dramas.example/webservices/new_darama_v2.php?keyword=bhagya&page=2"));
		waitForRows(screen.lv, 3);
		screen.lv.performItemClick(null, 2, 2);
		Intent parts = started();
		assertEquals(NewDramasParts.class.getName(), parts.getComponent().getClassName());
		// A tapped row passes its id and name on to NewDramasParts.
		assertEquals("6", parts.getStringExtra("cat_id"));
		assertEquals("Bhagya Lakshmi", parts.getStringExtra("drama_name"));
		// Back in search mode does not close: it resets searchFlag, clears the box and restores
		// the browse list, which then pages as before.
		screen.onBackPressed();
		assertEquals(0, screen.searchFlag);
		assertEquals("", screen.et_search.getText().toString());
		assertEquals("Kundali Bhagya", row(screen.lv, 1, "drama_name"));
		scrollTo(screen.lv, 1, 2, 3);
		tap(screen.load);
		waitForRows(screen.lv, 6);
		assertFalse(screen.isFinishing());
		// A blank keyword only shows an alert and does not enter search mode, so the following
		// back closes the screen.
		search(screen, " ");
		assertEquals("Please Enter some text in Search box", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void starSavesFavouriteAndShowsAsSet() {
		NewDramas screen = launch(NewDramas.class, intent(NewDramas.class));
		waitForRows(screen.lv, 3);
		View row = screen.lv.getAdapter().getView(1, null, screen.lv);
		// An unsaved drama shows star2; clicking saves it, and the rebuilt row shows star1 and
		// can't be tapped again.
		assertEquals(R.drawable.star2, shadowOf(row.findViewById(R.id.btn_favourities).getBackground()).getCreatedFromResId());
		row.findViewById(R.id.btn_favourities).performClick();
		row = screen.lv.getAdapter().getView(1, null, screen.lv);
		assertEquals(R.drawable.star1, shadowOf(row.findViewById(R.id.btn_favourities).getBackground()).getCreatedFromResId());
		assertFalse(row.findViewById(R.id.btn_favourities).isClickable());
		Cursor saved = screen.db.getFavourites();
		assertTrue(saved.moveToFirst());
		// Columns 2 to 4 hold the drama id, its name and a flag, "0" for a drama from the new
		// list.
		assertEquals("2", saved.getString(2));
		assertEquals("Kundali Bhagya", saved.getString(3));
		assertEquals("0", saved.getString(4));
	}

	@Test
	public void newDramaEpisodesPageAndOpenParts() {
		Intent in = intent(NewDramasParts.class).putExtra("cat_id", "1").putExtra("drama_name", "Kumkum Bhagya");
		NewDramasParts screen = launch(NewDramasParts.class, in);
		assertEquals("Kumkum Bhagya", screen.tv.getText().toString());
		waitForRows(screen.lv, 3);
		assertEquals("Episode 1", rowText(screen.lv, 0, R.id.new_part_txt_name));
		scrollTo(screen.lv, 1, 2, 3);
		tapLoad(screen.load, screen.lv);
		waitForRows(screen.lv, 4);
		// The fourth episode, from page two, opens Episodes with its id, title and the drama
		// image.
		screen.lv.performItemClick(null, 3, 3);
		Intent next = started();
		assertEquals(Episodes.class.getName(), next.getComponent().getClassName());
		assertEquals("1004", next.getStringExtra("drama_id"));
		assertEquals("Episode 4", next.getStringExtra("episode"));
		assertEquals("http://dramas.example/images/drama_1.png", next.getStringExtra("drama_img"));
	}

	@Test
	public void episodePartsOpenWatchDramaOrUrlEncoder() {
		Intent in = intent(Episodes.class).putExtra("drama_id", "1004").putExtra("drama_name", "Kumkum Bhagya")
				.putExtra("episode", "Episode 4").putExtra("drama_img", "http://dramas.example/images/drama_1.png");
		Episodes screen = launch(Episodes.class, in);
		waitForRows(screen.lv, 3);
		assertEquals("Episode 4", screen.text2.getText().toString());
		assertEquals("Part 1", rowText(screen.lv, 0, R.id.new_part_txt_name));
		// The drama image passed in is copied onto each part row.
		assertEquals("http://dramas.example/images/drama_1.png", row(screen.lv, 2, "drama_img"));
		// Part rows choose their screen: row 0 opens its page in WatchDrama, row 2 hands its rules
		// url to UrlEncoder.
		screen.lv.performItemClick(null, 0, 0);
		Intent watch = started();
		assertEquals(WatchDrama.class.getName(), watch.getComponent().getClassName());
		assertEquals("http://dramas.example/watch/1004/1.html", watch.getStringExtra("URL"));
		screen.lv.performItemClick(null, 2, 2);
		Intent rules = started();
		assertEquals(UrlEncoder.class.getName(), rules.getComponent().getClassName());
		assertEquals("http://geo.provider.example/webservices/ptv_rules_and.php?id=5", rules.getStringExtra("URL"));
	}

	@Test
	public void oldDramasSearchDropsTheEarlierResults() {
		OldDramas2 screen = launch(OldDramas2.class, intent(OldDramas2.class));
		waitForRows(screen.lv, 3);
		scrollTo(screen.lv, 1, 2, 3);
		tap(screen.load);
		waitForRows(screen.lv, 5);
		screen.et_search.setText("kasautii");
		tap(screen.search);
		waitForRows(screen.lv, 1);
		// A second search shows only its own result; the earlier search's row is dropped, not kept
		// above it.
		screen.et_search.setText("pavitra rishta");
		tap(screen.search);
		waitFor(() -> ContentServer.requests.contains("content.example/webservices/old_darama_v2.php?keyword=pavitra+rishta"));
		waitForRows(screen.lv, 1);
		assertEquals("Pavitra Rishta", row(screen.lv, 0, "drama_name"));
		screen.lv.performItemClick(null, 0, 0);
		Intent next = started();
		assertEquals(OldDramaEpisodes2.class.getName(), next.getComponent().getClassName());
		assertEquals("103", next.getStringExtra("cat_id"));
		// Back restores the five browse rows loaded before searching, and paging then resumes at
		// the third browse page.
		screen.onBackPressed();
		assertEquals(5, screen.lv.getAdapter().getCount());
		tap(screen.load);
		waitFor(() -> ContentServer.requests.contains("content.example/webservices/html/old_darama_3.html"));
		waitForRows(screen.lv, 5);
	}

	@Test
	public void oldDramaEpisodesShowLoadOnlyAtTheEnd() {
		Intent in = intent(OldDramaEpisodes2.class).putExtra("cat_id", "101").putExtra("drama_name", "Kyunki");
		OldDramaEpisodes2 screen = launch(OldDramaEpisodes2.class, in);
		waitForRows(screen.lv, 3);
		scrollTo(screen.lv, 0, 2, 3);
		assertEquals(View.GONE, screen.load.getVisibility());
		scrollTo(screen.lv, 1, 2, 3);
		assertEquals(View.VISIBLE, screen.load.getVisibility());
		tapLoad(screen.load, screen.lv);
		waitForRows(screen.lv, 4);
		// Page two is requested with the category id and the page number.
		assertTrue(ContentServer.requests.contains("media-feed.example/webservices/search_drama_episodes.php?cid=101&page=2"));
		screen.lv.performItemClick(null, 3, 3);
		Intent next = started();
		assertEquals(OldDramaParts2.class.getName(), next.getComponent().getClassName());
		// The episode's id goes on to the parts screen, whose rows open WatchDrama or UrlEncoder
		// as in Episodes.
		assertEquals("101004", next.getStringExtra("drama_id"));
		OldDramaParts2 parts = launch(OldDramaParts2.class, next);
		waitForRows(parts.lv, 3);
		assertEquals("Kyunki", parts.text1.getText().toString());
		parts.lv.performItemClick(null, 0, 0);
		assertEquals(WatchDrama.class.getName(), startedClass());
		parts.lv.performItemClick(null, 1, 1);
		assertEquals(UrlEncoder.class.getName(), startedClass());
	}

	@Test
	public void oldDramaListPagesSavesAndOpensParts() throws Exception {
		OldDramas screen = launch(OldDramas.class, intent(OldDramas.class));
		waitForRows(screen.lv, 3);
		scrollTo(screen.lv, 1, 2, 3);
		// With the server down the load shows a connection toast and leaves the list as it is;
		// once restarted, the same button fetches the next page.
		ContentServer.down = true;
		tap(screen.load);
		waitFor(() -> "Check your Internet Connection...".equals(ShadowToast.getTextOfLatestToast()));
		ContentServer.start();
		tap(screen.load);
		waitForRows(screen.lv, 5);
		screen.lv.getAdapter().getView(4, null, screen.lv).findViewById(R.id.btn_favourities).performClick();
		assertTrue(screen.db.isFavourites("105"));
		Cursor saved = screen.db.getFavourites();
		saved.moveToFirst();
		// An old drama is saved with flag "1".
		assertEquals("1", saved.getString(4));
		screen.lv.performItemClick(null, 0, 0);
		OldDramaEpisodes episodes = launch(OldDramaEpisodes.class, started());
		waitForRows(episodes.lv, 3);
		episodes.lv.performItemClick(null, 1, 1);
		Intent next = started();
		// The drama's image travels on to OldDramaParts in the "image" extra.
		assertEquals("http://content.example/images/drama_101.png", next.getStringExtra("image"));
		OldDramaParts parts = launch(OldDramaParts.class, next);
		waitForRows(parts.lv, 3);
		assertEquals("Part 2", rowText(parts.lv, 1, R.id.old_part_txt_name));
		parts.lv.performItemClick(null, 0, 0);
		assertEquals("http://dramas.example/watch/101002/1.html", started().getStringExtra("URL"));
	}

	@Test
	public void favouritesOpenByFlagAndRemove() {
		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication()).open();
		db.insertFavouritiesRecord("http://dramas.example/images/drama_3.png", "3", "Kuch Rang Pyar Ke", "0");
		db.insertFavouritiesRecord("http://content.example/images/drama_102.png", "102", "Kasautii Zindagii Kay", "1");
		Favourities screen = launch(Favourities.class, intent(Favourities.class));
		assertEquals("Kasautii Zindagii Kay", rowText(screen.lv, 1, R.id.fav_txt_name));
		// The saved flag picks the screen: "0" reopens NewDramasParts by its id, "1" opens
		// OldDramaParts, which lists every part of every episode, six rows here.
		screen.lv.performItemClick(null, 0, 0);
		Intent newParts = started();
		assertEquals(NewDramasParts.class.getName(), newParts.getComponent().getClassName());
		assertEquals("3", newParts.getStringExtra("cat_id"));
		screen.lv.performItemClick(null, 1, 1);
		Intent oldParts = started();
		assertEquals(OldDramaParts.class.getName(), oldParts.getComponent().getClassName());
		OldDramaParts parts = launch(OldDramaParts.class, oldParts);
		waitForRows(parts.lv, 6);
		assertEquals("Episode 2 Part 1", rowText(parts.lv, 3, R.id.old_part_txt_name));
		// Removing a favourite drops only that row and its record; a null id is not reported as
		// saved.
		screen.lv.getAdapter().getView(0, null, screen.lv).findViewById(R.id.btn_remove_favourities).performClick();
		assertEquals(1, screen.lv.getAdapter().getCount());
		assertFalse(db.isFavourites("3"));
		assertTrue(db.isFavourites("102"));
		assertFalse(db.isFavourites(null));
	}
}
