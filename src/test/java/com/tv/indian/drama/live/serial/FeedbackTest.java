/*
 * Exercises Feedback, which sends a name and message to its url and reports the result, and
 * Feedback2, which starts a Gmail intent to the saved address and offers the saved rate link. The
 * @Before step sets up the phone state and opens a fresh form for each test.
 */
package com.tv.indian.drama.live.serial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** The feedback form and the feedback mail. */
public class FeedbackTest extends StubTest {

	Feedback form;

	@Before
	public void openForm() {
		// Granting READ_PHONE_STATE and setting the device id lets the form read "device-7", which
		// the stored feedback then starts with.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-7");
		form = launch(Feedback.class, intent(Feedback.class));
	}

	/**
	 * Fills both fields, then presses send.
	 */
	void send(String name, String message) {
		form.edit_text_name.setText(name);
		form.edit_text_message.setText(message);
		form.btn_send.performClick();
	}

	@Test
	public void sentFeedbackIsStoredAndTheFormCleared() {
		send("Asha", "Please add more old dramas");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Feedback Received".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// The stored record joins device id, name and message with "|"; both fields are emptied
		// once the confirmation shows.
		assertTrue(ContentServer.feedback.contains("device-7|Asha|Please add more old dramas"));
		assertEquals("", form.edit_text_name.getText().toString());
		assertEquals("", form.edit_text_message.getText().toString());
	}

	@Test
	public void failedSendWarnsAndKeepsTheForm() {
		// An unreachable url makes the send fail, so a "Network Problem..." toast appears and the
		// typed text is kept.
		form.url = "http://nowhere.invalid/feedback.php";
		send("Asha", "Hello");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Network Problem..."));
		assertEquals("Hello", form.edit_text_message.getText().toString());
	}

	@Test
	public void emptyFieldAlertsAndClearEmptiesBoth() {
		// A blank message fails the check before any request, so the count taken here must not
		// change.
		int sent = ContentServer.requests.size();
		send("Asha", "  ");
		assertEquals("Please fill all fields...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(sent, ContentServer.requests.size());
		form.btn_clear.performClick();
		assertEquals("", form.edit_text_name.getText().toString());
		assertEquals("", form.edit_text_message.getText().toString());
	}

	@Test
	public void feedbackMailGoesToTheSavedAddress() {
		// Both links are read from the shared preferences MainActivity uses, so they are written
		// before the screen opens.
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREF_NAME, 0).edit()
				.putString(MainActivity.KEY_EMAIL_ID, "mailto:feedback@popup.example")
				.putString(MainActivity.KEY_RATE_URL, "market://details?id=com.tv.indian.drama.live.serial").commit();
		Feedback2 screen = launch(Feedback2.class, intent(Feedback2.class));
		Intent mail = started();
		assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
		assertArrayEquals(new String[] { "mailto:feedback@popup.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The button and the star image both open the same saved rate link.
		screen.button.performClick();
		assertEquals("market://details?id=com.tv.indian.drama.live.serial", started().getDataString());
		screen.star_img.performClick();
		assertEquals("market://details?id=com.tv.indian.drama.live.serial", started().getDataString());
	}
}
