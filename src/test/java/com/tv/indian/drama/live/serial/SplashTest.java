package com.tv.indian.drama.live.serial;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends StubTest {

	@Test
	public void readsStatusThenOpensMainMenu() {
		Robolectric.buildActivity(Splash.class).setup();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("pub-0000000000000001", Splash.ADMOB_ID1);
		assertEquals("http://dramas.example/", Splash.BASE_URL);
	}
}
