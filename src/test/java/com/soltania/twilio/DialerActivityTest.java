/*
 * Drives `DialerActivity` through Robolectric: typing a number on the keypad, placing a call that
 * the test server records, the dialogs for an empty number and for refused credentials, picking a
 * contact, and choosing a caller number. Contacts come from `PhoneContacts`, which must be
 * registered before the dialer opens. The caller-number picker `PhoneNumActivity` is built from
 * the intent the dialer starts, and it hands the chosen number back through the static `Helper`
 * fields, which the next dialer reads. Each test except the lone-account one saves the demo
 * account and waits for the caller number before touching the keypad.
 */
package com.soltania.twilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soltania.twilio.helper.Helper;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DialerActivityTest extends AppTestCase {

	/** Opens the Dialer with saved settings and waits for it to load the companies. */
	private DialerActivity openDialer() {
		// The last argument turns auto-login on.
		saveSettings(USER, PASSWORD, true);
		DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
		Button caller = dialer.findViewById(R.id.CallerNo);
		// Loading runs outside the click path, so clicking before the caller button has text would
		// find no caller number yet.
		waitFor(() -> caller.getText().length() > 0, "the caller number");
		return dialer;
	}

	/**
	 * Reads the dialed number as the keypad has built it.
	 */
	private static String number(Activity dialer) {
		return ((TextView) dialer.findViewById(R.id.txt_phone)).getText().toString();
	}

	@Test
	public void keypadBuildsTheNumberAndCallGoesThroughTwilio() {
		DialerActivity dialer = openDialer();
		assertEquals(PhoneNumberUtils.formatNumber("+15125550101"),
				((Button) dialer.findViewById(R.id.CallerNo)).getText().toString());

		dialer.findViewById(R.id.four).performClick();
		dialer.findViewById(R.id.four).performClick();
		dialer.findViewById(R.id.seven).performClick();
		// The first digit appears with a leading "+", so pressing 4, 4, 7 shows "+447".
		assertEquals("+447", number(dialer));
		dialer.findViewById(R.id.del).performClick();
		assertEquals("+44", number(dialer));
		// The field stops growing at 15 characters ("+" and 14 digits), so the last 8 of these 20
		// presses are dropped.
		for (int i = 0; i < 20; i++) {
			dialer.findViewById(R.id.nine).performClick();
		}
		assertEquals("+44999999999999", number(dialer));

		// The count is taken first, so the check below proves that exactly one new call was
		// placed, whatever earlier tests left on the server.
		int before = server.placedCalls().size();
		dialer.findViewById(R.id.call).performClick();
		// The toast shows the status the server gave the call, and "queued" means the request came
		// back.
		waitFor(() -> "queued".equals(ShadowToast.getTextOfLatestToast()), "the call's status toast");

		List<Map<String, String>> calls = server.placedCalls();
		assertEquals(before + 1, calls.size());
		Map<String, String> call = calls.get(calls.size() - 1);
		// The call goes to the saved own phone and comes from the chosen caller number. The dialed
		// number reaches the server only in the callback URL, without its "+", together with the
		// user id.
		assertEquals("+" + PHONE, call.get("To"));
		assertEquals("+15125550101", call.get("From"));
		assertEquals(server.baseUrl() + "/callback.php?number=44999999999999&userid=" + USER, call.get("Url"));
	}

	@Test
	public void aSingleCompanyWithoutNumbersLeavesCallerZero() {
		// The "lone" account has one company and no numbers. The dialer still fills the caller
		// button, with "0", and leaves the company list empty.
		saveSettings("lone", "lone123", true);
		DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
		Button caller = dialer.findViewById(R.id.CallerNo);
		waitFor(() -> caller.getText().length() > 0, "the caller number");
		assertEquals("0", Helper.phNum);
		assertTrue(Helper.companies.isEmpty());
	}

	@Test
	public void emptyNumberAndRefusedCredentialsShowTheirDialogs() {
		DialerActivity dialer = openDialer();
		dialer.findViewById(R.id.one).performClick();
		// Deleting the only digit empties the field completely; no bare "+" is left.
		dialer.findViewById(R.id.del).performClick();
		assertEquals("", number(dialer));
		dialer.findViewById(R.id.call).performClick();
		waitForDialog("Please enter contact number.");

		// Changing the token in `Helper` makes the server refuse the next call, which brings up
		// the "Authenticate" dialog.
		Helper.authToken = "not-the-token";
		dialer.findViewById(R.id.five).performClick();
		dialer.findViewById(R.id.call).performClick();
		waitForDialog("Authenticate");
	}

	/** The phone's contacts: one contact, id 7, with one number. */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * Returning true reports the provider as ready, so the resolver will route queries to it.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
				MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.DATA1 });
				// Spaces are stripped so that both "contact_id = 7" and "contact_id=7" match.
				if (selection.replace(" ", "").equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7")) {
					phones.addRow(new Object[] { "(512) 555-0188" });
				}
				return phones;
			}
			MatrixCursor contacts = new MatrixCursor(
					new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			if (uri.getLastPathSegment().equals("7")) {
				contacts.addRow(new Object[] { 7, 1 });
			}
			return contacts;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pickedContactFillsTheNumber() {
		// The provider is registered under the Contacts authority before the dialer opens, so its
		// contact and phone queries reach `PhoneContacts`.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		DialerActivity dialer = openDialer();

		dialer.findViewById(R.id.users).performClick();
		Intent pick = shadowOf(dialer).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

		Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
		// Hands the dialer the same result a contact picker would return for contact 7.
		shadowOf(dialer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		// "(512) 555-0188" loses its brackets, space and dash and gains a leading "+"; no country
		// code is added.
		assertEquals("+5125550188", number(dialer));
	}

	@Test
	public void chosenCallerNumberShowsOnTheDialer() {
		DialerActivity dialer = openDialer();
		dialer.findViewById(R.id.CallerNo).performClick();
		// The returned intent carries whatever extras the dialer gave the picker, so building from
		// it reproduces the real launch.
		Intent intent = waitForStart(dialer, PhoneNumActivity.class);

		PhoneNumActivity picker = Robolectric.buildActivity(PhoneNumActivity.class, intent).setup().get();
		ListView list = picker.findViewById(R.id.exp_lst_contact_number);
		// Each company name is a header row, followed by its numbers indented by four spaces.
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = (String) list.getAdapter().getItem(i);
		}
		assertEquals(List.of("Acme Plumbing", "    +15125550101", "    +15125550102", "Blue Sky Dental",
				"    +13125550201", "    +13125550202"), List.of(rows));

		// Row 4 is "    +13125550201", the first number under Blue Sky Dental (rows 0 to 3 are
		// Acme, its two numbers, and the Blue Sky header).
		shadowOf(list).performItemClick(4);
		assertEquals("+13125550201", Helper.phNum);
		assertEquals(4, Helper.phNumPos);
		// Choosing the row also sets `Helper.assignNum`, to a number that is not one of the listed
		// rows.
		assertEquals("+13125550200", Helper.assignNum);
		assertEquals(View.VISIBLE, list.getAdapter().getView(4, null, list).findViewById(R.id.check1).getVisibility());
		assertTrue(picker.isFinishing());

		// A fresh dialer started from the picker's intent must show the number stored in `Helper`,
		// formatted for display.
		DialerActivity again = Robolectric.buildActivity(DialerActivity.class, waitForStart(picker, DialerActivity.class))
				.setup().get();
		assertEquals(PhoneNumberUtils.formatNumber("+13125550201"),
				((Button) again.findViewById(R.id.CallerNo)).getText().toString());
	}
}
