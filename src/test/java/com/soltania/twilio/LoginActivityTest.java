/*
 * Checks `LoginActivity`'s paths. With no saved settings it opens Settings and finishes. With
 * auto-login off the form stays, and correct credentials open the Dialer and set
 * `Helper.accountSid`. A blank field, a wrong password and an account without access each show
 * their own dialog. Threads are snapshotted before logging in, so the test can wait for the ones
 * each attempt starts to finish.
 */
package com.soltania.twilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.soltania.twilio.helper.Helper;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestCase {

	@Test
	public void firstRunGoesStraightToSettings() {
		// Nothing is saved beforehand, so the activity treats this as the first run.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		waitForStart(login, SettingsActivity.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void rightPasswordOpensTheDialer() {
		// Only threads started after this snapshot are awaited at the end.
		Set<Thread> before = workers();
		saveSettings(USER, PASSWORD, false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNull("auto-login is off, so the form stays", shadowOf(login).getNextStartedActivity());

		((EditText) login.findViewById(R.id.edit_user)).setText(USER);
		((EditText) login.findViewById(R.id.edit_pass)).setText(PASSWORD);
		login.findViewById(R.id.user_Submit).performClick();

		waitForStart(login, DialerActivity.class);
		assertEquals("AC5a1e0000000000000000000000000001", Helper.accountSid);
		// Waiting here keeps the login thread from running on into the next test.
		waitForWorkersToEnd(before);
	}

	@Test
	public void blankFieldsWrongPasswordAndLostAccessShowTheirDialogs() {
		Set<Thread> before = workers();
		saveSettings(USER, PASSWORD, false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		((EditText) login.findViewById(R.id.edit_user)).setText(USER);
		// The password is still blank, so this submit never reaches the server.
		login.findViewById(R.id.user_Submit).performClick();
		// The dialog is dismissed before the next attempt, so that a later dialog is the one
		// found.
		waitForDialog("Username or password fields can't be left blank.").dismiss();

		((EditText) login.findViewById(R.id.edit_pass)).setText("wrong");
		login.findViewById(R.id.user_Submit).performClick();
		waitForDialog("Login failed! Please check your username or password.").dismiss();

		((EditText) login.findViewById(R.id.edit_user)).setText("former");
		((EditText) login.findViewById(R.id.edit_pass)).setText("former123");
		// "former" signs in with valid credentials but no longer has access, so no screen is
		// started.
		login.findViewById(R.id.user_Submit).performClick();
		waitForDialog("Sorry, you don't have access to application anymore.").dismiss();
		assertNull(shadowOf(login).getNextStartedActivity());
		// each attempt's thread ends once its dialog is closed
		waitForWorkersToEnd(before);
	}
}
