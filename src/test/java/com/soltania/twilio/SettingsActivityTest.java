/*
 * Checks `SettingsActivity`'s save. `fill` opens the screen and types the URL, username, password
 * and phone. A good save stores these in `DataSPref`, with "/api" added to the URL, clears the
 * first-time flag, builds the companies URL, sets the account SID and auth token in `Helper` and
 * opens the Dialer. A blank field, a URL without a scheme or credentials the server refuses each
 * show a dialog, start no screen and leave the first-time flag set.
 */
package com.soltania.twilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ToggleButton;

import com.soltania.twilio.dto.DataSPref;
import com.soltania.twilio.helper.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActivityTest extends AppTestCase {

	/** Opens Settings with its fields filled in. */
	static SettingsActivity fill(String url, String user, String password, String phone) {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((EditText) settings.findViewById(R.id.settingUrl)).setText(url);
		((EditText) settings.findViewById(R.id.settingUsername)).setText(user);
		((EditText) settings.findViewById(R.id.settingPassword)).setText(password);
		((EditText) settings.findViewById(R.id.phoneNum)).setText(phone);
		return settings;
	}

	@Test
	public void saveStoresTheAccountAndOpensTheDialer() {
		SettingsActivity settings = fill(server.baseUrl(), USER, PASSWORD, PHONE);
		((ToggleButton) settings.findViewById(R.id.loginToggle)).setChecked(false);
		settings.findViewById(R.id.setSaveButton).performClick();

		waitForStart(settings, DialerActivity.class);
		DataSPref prefs = new DataSPref(settings);
		// The saved URL is the typed base with "/api" appended.
		assertEquals(server.baseUrl() + "/api", prefs.getUrl());
		assertEquals(USER, prefs.getUsername());
		assertEquals(PHONE, prefs.getPhoneNum());
		assertFalse(prefs.isLogin());
		assertFalse(prefs.isFirstTime());
		// Only the start and the end of the companies URL are fixed here; the segment between them
		// is not checked.
		assertTrue(prefs.getMainUrlCompanies().startsWith(server.baseUrl() + "/api/"));
		assertTrue(prefs.getMainUrlCompanies().endsWith("/companies"));
		assertEquals("AC5a1e0000000000000000000000000001", Helper.accountSid);
		assertEquals("7f9c3d91585da8f931cbd8688960c6e4", Helper.authToken);
	}

	@Test
	public void blankFieldBadUrlAndRefusedLoginShowTheirDialogs() {
		// Leaving just the username blank is enough to raise this dialog text.
		SettingsActivity settings = fill(server.baseUrl(), "", PASSWORD, PHONE);
		settings.findViewById(R.id.setSaveButton).performClick();
		waitForDialog("Please enter your phone number it can't be left blank.");

		settings = fill("127.0.0.1", USER, PASSWORD, PHONE);
		settings.findViewById(R.id.setSaveButton).performClick();
		waitForDialog("Invalid URL, please include \"http://\".");

		// The server refuses the wrong password, and the screen reports it as a connection error
		// with the URL.
		settings = fill(server.baseUrl(), USER, "wrong", PHONE);
		settings.findViewById(R.id.setSaveButton).performClick();
		waitForDialog("An error has occurred while connecting to the call tracking platform.\n"
				+ "Please check the URL and try again.");
		assertNull(shadowOf(settings).getNextStartedActivity());
		// The first-time flag stays set after a failed save, so the app still counts as
		// unconfigured.
		assertTrue(new DataSPref(settings).isFirstTime());
	}
}
