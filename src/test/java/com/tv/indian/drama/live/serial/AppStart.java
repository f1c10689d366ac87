package com.tv.indian.drama.live.serial;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README): runs the app as its host does, from Splash into the main menu,
 * against the content server stand-in, and prints what the main screen shows.
 */
public class AppStart extends StubTest {

	@Test
	public void start() {
		Robolectric.buildActivity(Splash.class).setup();
		MainActivity main = launch(MainActivity.class, started());
		waitFor(() -> main.pref.contains(MainActivity.KEY_RATE_URL));
		System.out.println("Main screen:");
		print(main.getWindow().getDecorView());
		if (main.popup != null && main.popup.isShowing())
			System.out.println("Popup: " + main.Headlines_txt.getText() + " | " + main.Detail_txt.getText() + " | ["
					+ main.browse_btn.getText() + "]");
	}

	static void print(View view) {
		if (view instanceof TextView && view.isShown())
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
