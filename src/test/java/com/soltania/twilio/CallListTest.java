/*
 * Drives the call list, recording player and call details screens the way a user reaches them,
 * from ReportList through ReportInOutForm, against the test server's sample data. Each test first
 * saves the settings and loads the companies into Helper, since the form and the screens it opens
 * read both. A recording is made playable, or made to fail, by registering ShadowMediaPlayer media
 * info or an exception for its URL before play is pressed. Outcomes that arrive later, such as
 * playback, dialogs and stored codes, are awaited with waitFor.
 */
package com.soltania.twilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.soltania.twilio.dto.DataSPref;
import com.soltania.twilio.helper.Helper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class CallListTest extends AppTestCase {

	/** From ReportList, generates the incoming or outgoing list for a company and the last 7 days. */
	private ReportInOutActivity listCalls(int reportButton, String company) {
		// Asserting the default duration guards the seven-day window that the expected call counts
		// depend on.
		ReportInOutForm form = openFromReportList(reportButton, ReportInOutForm.class);
		assertEquals("Last 7 Days", ((TextView) form.findViewById(R.id.durationSpinner)).getText().toString());
		((TextView) form.findViewById(R.id.companySpinner)).setText(company);
		// Threads alive before the click are remembered, so only the query's own worker is waited
		// for.
		Set<Thread> before = workers();
		form.findViewById(R.id.io_generateReport).performClick();
		Intent started = waitForStart(form, ReportInOutActivity.class);
		// the query's thread has no dialog to serve, so it ends
		waitForWorkersToEnd(before);
		// The list screen is built from the intent the form started, so it gets whatever extras
		// the form put in it.
		return Robolectric.buildActivity(ReportInOutActivity.class, started).setup().get();
	}

	/**
	 * Package-visible so ChartPagesTest reads its list rows the same way.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(ReportInOutActivity list, int position) {
		ListView view = list.findViewById(R.id.inOutLV);
		// getChildAt counts from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition; a row that is not laid out gives null.
		return view.getChildAt(position - view.getFirstVisiblePosition());
	}

	@Test
	public void incomingAndOutgoingCallsAreListed() {
		saveSettings(USER, PASSWORD, true);
		loadCompanies();

		ReportInOutActivity incoming = listCalls(R.id.report_incomming, "Acme Plumbing");
		assertEquals("Incoming Call", incoming.labelText.getText().toString());
		// Seven incoming calls of Acme Plumbing fall in the last 7 days of the sample data.
		assertEquals(7, incoming.listView.getAdapter().getCount());
		// newest first: the answered call from Austin a day ago at 14:05 UTC, 125 seconds long
		View newest = row(incoming, 0);
		// Expected numbers are run through PhoneNumberUtils.formatNumber instead of being written
		// out already formatted.
		assertEquals(PhoneNumberUtils.formatNumber("+15125551001"), text(newest, R.id.ioIncomingNo));
		assertEquals("Austin", text(newest, R.id.ioCity));
		assertEquals("completed", text(newest, R.id.ioResult));
		// 86400000 ms is one day; with the default zone set to UTC in resetApp, the row shows
		// yesterday as MM/dd/yy.
		assertEquals(new SimpleDateFormat("MM/dd/yy").format(new Date(System.currentTimeMillis() - 86400000L)),
				text(newest, R.id.ioDate));
		// 14:05 UTC reads 02:05 PM on the 12-hour clock, and 125 seconds is 2 min 5 s, so
		// 00:02:05.
		assertEquals("02:05 PM", text(newest, R.id.ioTime));
		assertEquals("00:02:05", text(newest, R.id.ioDuration));
		// The second row, an older call, checks that a morning time gets AM.
		assertEquals("09:30 AM", text(row(incoming, 1), R.id.ioTime));

		ReportInOutActivity outgoing = listCalls(R.id.report_outgoing, "Acme Plumbing");
		// The outgoing button runs its own query, and the sample data gives this company two
		// outgoing calls.
		assertEquals(2, outgoing.listView.getAdapter().getCount());
		assertEquals(PhoneNumberUtils.formatNumber("+15125550101"), text(row(outgoing, 0), R.id.ioIncomingNo));
		assertEquals("completed", text(row(outgoing, 0), R.id.ioResult));
	}

	@Test
	public void companyWithoutCallsShowsItsDialog() {
		// This account's company has no calls, and the company spinner is left at its default.
		saveSettings("solo", "solo123", true);
		loadCompanies();
		ReportInOutForm form = openFromReportList(R.id.report_incomming, ReportInOutForm.class);
		form.findViewById(R.id.io_generateReport).performClick();
		waitForDialog("No Details");
		// The dialog takes the place of the list: no screen is started.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void playButtonPlaysTheRecordingWithVolumeAndMute() {
		saveSettings(USER, PASSWORD, true);
		loadCompanies();
		ReportInOutActivity list = listCalls(R.id.report_incomming, "Acme Plumbing");
		// Recording links are expected under the test server's base URL.
		String recording = server.baseUrl() + "/recordings/CA1001.mp3";
		assertEquals(recording, Helper.listArray.get(0).get("RecordingUrl"));
		// Duration 125000 ms and a preparation delay of 0, so the shadow player prepares at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(125000, 0));

		row(list, 0).findViewById(R.id.ioPlay).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.popup_act).getVisibility());
		waitFor(() -> list.mediaPlayer != null && list.mediaPlayer.isPlaying(), "the recording to play");
		assertEquals(125000, list.mediaPlayer.getDuration());
		// the first tap on the toggle pauses the recording that started by itself
		list.playButton.performClick();
		assertFalse(list.mediaPlayer.isPlaying());

		// The second volume dot sets half gain.
		list.findViewById(R.id.volume_img2).performClick();
		assertEquals(0.5f, shadowOf(list.mediaPlayer).getLeftVolume(), 0f);
		((ToggleButton) list.findViewById(R.id.img_btn_volume_io_call)).setChecked(true);
		// Checking the mute toggle drops the gain to zero.
		assertEquals(0f, shadowOf(list.mediaPlayer).getLeftVolume(), 0f);

		list.findViewById(R.id.hide_popup_button).performClick();
		assertEquals(View.GONE, list.findViewById(R.id.popup_act).getVisibility());
		// Hiding the popup releases the player and clears the field.
		assertNull(list.mediaPlayer);
		// still muted with no player: a volume key unmutes
		list.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(((ToggleButton) list.findViewById(R.id.img_btn_volume_io_call)).isChecked());

		// the unanswered call from Dallas has no recording
		row(list, 1).findViewById(R.id.ioPlay).performClick();
		assertEquals("Sorry, no record found for this conversation to play.", ShadowToast.getTextOfLatestToast());

		// a recording that can't be opened closes its loading dialog
		ShadowMediaPlayer.addException(DataSource.toDataSource(Helper.listArray.get(2).get("RecordingUrl")),
				new IOException("unreachable"));
		row(list, 2).findViewById(R.id.ioPlay).performClick();
		// The failure arrives after the click returns, so the dialog's closing is polled.
		waitFor(() -> !list.BufferprogressDialog.isShowing(), "the loading dialog to close");
		// leaving the screen releases its player
		assertNotNull(list.mediaPlayer);
		// recreate runs the activity's teardown, and the player is polled for since its release
		// may come later.
		list.recreate();
		waitFor(() -> list.mediaPlayer == null, "the player to be released");
	}

	@Test
	public void callListWithNothingLoadedSaysSo() {
		// Opens the list with no rows loaded and only a report type extra.
		Helper.listArray = null;
		Robolectric.buildActivity(ReportInOutActivity.class, new Intent().putExtra("reportType", "IncomingCall")).setup();
		assertEquals("No data to show. Please go back!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callDetailsShowTheCallMapItsCityAndStoreANewPhoneCode() {
		saveSettings(USER, PASSWORD, true);
		loadCompanies();
		ReportInOutActivity list = listCalls(R.id.report_incomming, "Acme Plumbing");
		// Tapping a row's data area opens the details screen for that call.
		row(list, 0).findViewById(R.id.ioLinearData).performClick();
		Intent intent = waitForStart(list, ReportIODetails.class);

		ReportIODetails details = Robolectric.buildActivity(ReportIODetails.class, intent).setup().get();
		assertEquals("Acme Plumbing", text(details.getWindow().getDecorView(), R.id.textView2));
		assertEquals("Spring Promo", details.campaign.getText().toString());
		assertEquals(PhoneNumberUtils.formatNumber("+15125550101"), details.to.getText().toString());
		assertEquals(PhoneNumberUtils.formatNumber("+15125551001"), details.from.getText().toString());
		assertEquals("completed", details.status.getText().toString());
		assertEquals("00:02:05", details.tvduration.getText().toString());
		// The date part depends on the current day, so only the time of 14:05 UTC is checked.
		assertTrue(details.date.getText().toString().endsWith(" 02:05:00 PM"));
		assertEquals("Sales Lead", details.tv_phone_codeDialog.getText().toString());

		SupportMapFragment map = (SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map);
		// The city is looked up through Helper.geocoderUrl, which resetApp pointed at the test
		// server, and the camera target is awaited; the coordinates must match within 1e-4.
		LatLng centre = waitFor(() -> map.getMap().getCameraTarget(), "the map to centre on Austin, TX");
		assertEquals(30.2672, centre.latitude, 1e-4);
		assertEquals(-97.7431, centre.longitude, 1e-4);

		details.tv_phone_codeDialog.performClick();
		ListView codes = details.dPhoneCode.findViewById(R.id.lst_phoneCode_callDetail);
		// Three codes are listed for the company, and the third, at position 2, is Support
		// Request.
		assertEquals(3, codes.getAdapter().getCount());
		View supportRequest = codes.getAdapter().getView(2, null, codes);
		assertEquals("Support Request", ((TextView) supportRequest).getText().toString());
		supportRequest.performClick();

		assertEquals("Support Request", details.tv_phone_codeDialog.getText().toString());
		// The stored code reaches the shared row asynchronously, so it is polled.
		waitFor(() -> "Support Request".equals(Helper.listArray.get(0).get("PhoneCode")), "the stored phone code");
		// The server holds the code's id, 12, for the call CA1001.
		assertEquals("12", server.phoneCodeOf("CA1001"));
		// A new screen built from the same intent reads the updated shared row.
		ReportIODetails reopened = Robolectric.buildActivity(ReportIODetails.class, intent).setup().get();
		assertEquals("Support Request", reopened.tv_phone_codeDialog.getText().toString());

		// a code the server can't be reached for goes back to the stored one, and the dialog closes
		new DataSPref(RuntimeEnvironment.getApplication()).setMainUrlCompanies("http://localhost:1/api/companies");
		// The saved API base now points at port 1 of localhost, so the save made by the next pick
		// has no server to reach.
		reopened.tv_phone_codeDialog.performClick();
		codes = reopened.dPhoneCode.findViewById(R.id.lst_phoneCode_callDetail);
		codes.getAdapter().getView(1, null, codes).performClick();
		waitFor(() -> !reopened.progressDialog.isShowing(), "the loading dialog to close");
		assertEquals("Support Request", reopened.tv_phone_codeDialog.getText().toString());
	}

	@Test
	public void callDetailsPlayerKeepsWorkingAcrossPausesAndBadStreams() {
		saveSettings(USER, PASSWORD, true);
		loadCompanies();
		ReportInOutActivity list = listCalls(R.id.report_incomming, "Acme Plumbing");
		row(list, 0).findViewById(R.id.ioLinearData).performClick();
		ActivityController<ReportIODetails> screen = Robolectric.buildActivity(ReportIODetails.class,
				waitForStart(list, ReportIODetails.class)).setup();
		ReportIODetails details = screen.get();
		// Each phase below registers new behaviour for this one data source before pressing play.
		DataSource recording = DataSource.toDataSource(Helper.listArray.get(0).get("RecordingUrl"));

		// paused while the recording still loads: the loading dialog closes with the player
		ShadowMediaPlayer.addMediaInfo(recording, new ShadowMediaPlayer.MediaInfo(125000, 60000));
		details.findViewById(R.id.ioPlayDetail).performClick();
		// A 60000 ms preparation delay keeps the player preparing, so the loading dialog is still
		// up when the screen pauses.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		screen.pause().resume();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// the panel stays open without a player, and its dots and mute still answer
		details.findViewById(R.id.volume_img2).performClick();
		// Neither tap may throw while no player exists.
		details.findViewById(R.id.img_btn_volume_io_call).performClick();

		// a volume key leaves full gain on both sides
		ShadowMediaPlayer.addMediaInfo(recording, new ShadowMediaPlayer.MediaInfo(125000, 0));
		details.findViewById(R.id.ioPlayDetail).performClick();
		// With no preparation delay the recording starts on its own, and that is polled for.
		waitFor(() -> details.mediaPlayer != null && details.mediaPlayer.isPlaying(), "the recording to play");
		details.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(1f, shadowOf(details.mediaPlayer).getLeftVolume(), 0f);
		assertEquals(1f, shadowOf(details.mediaPlayer).getRightVolume(), 0f);

		// a recording that can't be opened closes its loading dialog
		details.findViewById(R.id.hide_popup_button).performClick();
		// Registering an exception for the same data source makes the next open fail.
		ShadowMediaPlayer.addException(recording, new IOException("unreachable"));
		details.findViewById(R.id.ioPlayDetail).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), "the loading dialog to close");
	}
}
