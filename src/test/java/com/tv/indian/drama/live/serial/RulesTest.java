package com.tv.indian.drama.live.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.s3.helper.Helping;
import com.s3.helper.Helping2;
import com.s3.helper.Helping_2;
import com.s3.helper.ImageLoader;
import com.s3.helper.ImagesCache;
import com.s3.helper.XmlParser;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

import stubserver.ContentServer;

/** The helpers that the jobs rest on: XML values, the reply encoding, scraping and images. */
public class RulesTest extends StubTest {

	@Test
	public void xmlValuesGiveEmptyForMissingTags() {
		XmlParser parser = new XmlParser();
		Element row = (Element) parser.getDomElement("<root><data><id>7</id><url></url><part>a &amp; b</part></data></root>")
				.getElementsByTagName("data").item(0);
		assertEquals("7", parser.getValue(row, "id"));
		assertEquals("a & b", parser.getValue(row, "part"));
		assertEquals("", parser.getValue(row, "url"));
		assertEquals("", parser.getValue(row, "is_rule"));
		assertNull(parser.getDomElement("Record Inserted Successfully"));
		assertTrue(parser.getXmlFromUrl("http://dramas.example/webservices/html/new_darama_9.html").endsWith("<root></root>"));
	}

	@Test
	public void convertDecodesWithKeysOfEightOrMore() {
		Helping helping = new Helping(null);
		String key = Helping.key;
		try {
			String encoded = helping.convert("<Records>\t<id>1</id></Records>");
			assertTrue(!encoded.equals("<Records>\t<id>1</id></Records>") && encoded.charAt(9) == '\t');
			assertEquals("<Records>\t<id>1</id></Records>", helping.convert(encoded));
			Helping.key = "";
			assertEquals("plain", helping.convert("plain"));
			Helping.key = "S HORT 7";
			assertEquals("plain", helping.convert("plain"));
		} finally {
			Helping.key = key;
		}
	}

	@Test
	public void getCurl2CutsPostsAndAuthenticates() {
		Helping2 helping = new Helping2(null);
		Helping2.result.clear();
		String token = ChannelsTest.TOKEN5;
		helping.getCurl2("http://geo.provider.example/scrape/token.php?ch=5", "<token>", "</token>", "", "");
		assertEquals(Collections.singletonList(token), Helping2.result);
		helping.getCurl2("http://geo.provider.example/scrape/key.php", "<key>", "</key>", "token={0}&ch=5", "");
		assertEquals(Arrays.asList(token, ""), Helping2.result);
		helping.getCurl2("http://geo.provider.example/scrape/key.php", "<key>", "</key>", "token={0}&ch=5", "X-Stream-Client=test");
		String key = new StringBuilder(token).reverse() + "-5";
		assertEquals(key, Helping2.result.get(2));
		helping.getCurl2("http://viewer:wrong@geo.provider.example/scrape/secure.php?key={2}", "<stream>", "</stream>", "", "");
		assertEquals("<html><body>Unauthorized</body></html>", Helping2.result.get(3));
		helping.getCurl2("http://viewer:s3cret@geo.provider.example/scrape/secure.php?key={2}", "<stream>", "</stream>", "", "");
		assertEquals("ch-" + key, Helping2.result.get(4));
		Helping2.result.clear();
	}

	@Test
	public void curlsCutBetweenMarkersOrKeepTheWholePage() {
		String url = "http://geo.provider.example/scrape/token.php?ch=5";
		String tail = ChannelsTest.TOKEN5 + "</token></body></html>";
		String page = "<html><body><token>" + tail;
		Helping2 helping2 = new Helping2(null);
		Helping2.result.clear();
		helping2.getCurl2(url, "<none>", "</token>", "", "");
		helping2.getCurl2(url, "<token>", "</none>", "", "");
		helping2.getCurl2(url, "<token>", "", "", "");
		helping2.getCurl2(url, "<token>", new String(""), "", "");
		helping2.getCurl(url, "<token>", "", "", "");
		assertEquals(Arrays.asList(page, page, tail, tail, tail), Helping2.result);
		Helping2.result.clear();
		new Helping_2(null).getCurl2(url, "<none>", "</token>", "", "");
		assertEquals(Collections.singletonList(page), Helping_2.result);
		new Helping_2(null).getCurl2("http://geo.provider.example/scrape/token.php?ch=6", "<token>", "</token>", "", "");
		assertEquals(Collections.singletonList(Integer.toHexString("token-6".hashCode())), Helping_2.result);
		Helping helping = new Helping(null);
		helping.getCurl("http://geo.provider.example/scrape/token.php", "<token>", "</token>", "ch=5&x=", "");
		helping.getCurl(url, "<token>", "</none>", "", "");
		assertEquals(Arrays.asList(ChannelsTest.TOKEN5, page), Helping.result);
	}

	@Test
	public void imagesLoadOnceAndOnlyIntoViewsThatStillWantThem() {
		String url = "http://dramas.example/images/loader.png";
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
		ImageView late = new ImageView(RuntimeEnvironment.getApplication());
		loader.DisplayImage(url, late);
		late.setTag("http://dramas.example/images/drama_6.png");
		waitFor(() -> ImagesCache.getInstance().getImageFromWarehouse(url) != null);
		assertNull(((BitmapDrawable) late.getDrawable()).getBitmap());
		int requests = ContentServer.requests.size();
		ImageView cached = new ImageView(RuntimeEnvironment.getApplication());
		loader.DisplayImage(url, cached);
		assertNotNull(((BitmapDrawable) cached.getDrawable()).getBitmap());
		assertEquals(requests, ContentServer.requests.size());
	}
}
