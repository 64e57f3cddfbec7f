/*
 * Drives `ReportActivity`'s form the way a user would. The date fields open a date picker, each
 * spinner opens a list panel whose row is confirmed with its done button, and Generate runs the
 * query. `runReport` chains these steps: it saves settings, loads companies, opens the form from
 * the report list, generates, waits for the report screen and then for the query's thread. The
 * tests check each button's title, the extras and `Helper.callDetails` the report screen receives,
 * and the dialogs for a missing company, a backward range and an empty range.
 */
package com.soltania.twilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soltania.twilio.helper.Helper;

import java.util.Calendar;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ReportFormTest extends AppTestCase {

	/**
	 * The fields open on a raw `ACTION_DOWN` rather than `performClick`. Idling the main looper
	 * lets the panel or dialog the touch opens appear before the next step.
	 */
	private static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the row with the given text from the panel the spinner opens, and confirms it. */
	private static void choose(ReportActivity form, int spinner, int list, int done, String text) {
		touch(form.findViewById(spinner));
		// Clicks the first row containing the text, so a partial match is enough.
		shadowOf((ListView) form.findViewById(list)).clickFirstItemContainingText(text);
		form.findViewById(done).performClick();
	}

	/** A date that many days before today. */
	static Calendar daysAgo(int days) {
		// `Calendar.add` carries across month and year ends, so `daysAgo(45)` in early March lands
		// in January; `daysAgo(0)` is now.
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, -days);
		return date;
	}

	private static void pickDate(ReportActivity form, int field, Calendar date) {
		touch(form.findViewById(field));
		// Relies on the touch just before it having opened a date picker; any other latest dialog
		// would make the cast fail.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// `Calendar.MONTH` is zero-based, as `updateDate` expects, so the values pass straight
		// through.
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Fills the form and presses Generate. */
	static void generate(ReportActivity form, String company, Calendar start, Calendar end, String phoneCode,
			String callResult) {
		pickDate(form, R.id.StartDate, start);
		pickDate(form, R.id.EndDate, end);
		// A null company leaves both the company and its phone code unchosen, which is how the
		// missing-company dialog is reached.
		if (company != null) {
			choose(form, R.id.tv_companySpinner, R.id.listView1_report_panel, R.id.btn_done_report_panel, company);
			choose(form, R.id.tv_phoneCodeSpinner, R.id.listView1_phoneCode_report_panel,
					R.id.btn_done_phoneCode_report_panel, phoneCode);
		}
		choose(form, R.id.callResultSpinner, R.id.listView1_callResult_report_panel,
				R.id.btn_done_callResult_report_panel, callResult);
		form.findViewById(R.id.generateReport).performClick();
	}

	/** Runs a report of the demo account's first company over the last 45 days and opens its screen. */
	static Intent runReport(int reportButton, Class<?> screen, String phoneCode, String callResult) {
		saveSettings(USER, PASSWORD, true);
		loadCompanies();
		ReportActivity form = openFromReportList(reportButton, ReportActivity.class);
		// Taken after setup, so only the query's own thread is awaited.
		Set<Thread> before = workers();
		generate(form, "Acme Plumbing", daysAgo(45), daysAgo(0), phoneCode, callResult);
		Intent started = waitForStart(form, screen);
		// the query's thread has no dialog to serve, so it ends
		waitForWorkersToEnd(before);
		return started;
	}

	@Test
	public void reportButtonsOpenTheFormWithTheirTitle() {
		saveSettings(USER, PASSWORD, true);
		loadCompanies();
		int[] buttons = { R.id.report_callDetails, R.id.report_answer, R.id.report_dailyTrend,
				R.id.report_phoneCodeReport, R.id.report_campaignReport };
		String[] titles = { "Call Details", "Answer Vs UnAnswered", "Daily Trends", "Phone Code Report",
				"Campaign Report" };
		for (int i = 0; i < buttons.length; i++) {
			ReportActivity form = openFromReportList(buttons[i], ReportActivity.class);
			assertEquals(titles[i], ((TextView) form.findViewById(R.id.labelTitle)).getText().toString());
		}
	}

	@Test
	public void filtersGoToTheQueryAndTheReportScreenOpens() {
		// The chart receives the code of the phone-code name ("Sales Lead" gives "11"), the
		// seconds from the call-result label ("> 30 seconds" gives "30") and Acme Plumbing's id,
		// 1.
		Intent chart = runReport(R.id.report_dailyTrend, DailyTrendsChartActivity.class, "Sales Lead", "> 30 seconds");
		assertEquals("11", chart.getStringExtra("PhoneCode"));
		assertEquals("30", chart.getStringExtra("CallResult"));
		assertEquals(1, chart.getIntExtra("compId", 0));
		// of the company's incoming calls, two carry the code Sales Lead, and both are longer than 30 s
		assertEquals(2, Helper.callDetails.size());

		// outgoing calls carry their status in their own field: one of the two was answered
		ReportActivity form = openFromReportList(R.id.report_answer, ReportActivity.class);
		((ToggleButton) form.findViewById(R.id.outgoingSelect)).setChecked(true);
		// With the outgoing toggle on, the same filter reads the outgoing calls of the same
		// company and range.
		generate(form, "Acme Plumbing", daysAgo(45), daysAgo(0), "All / None", "Only show answered calls");
		waitForStart(form, ChartActivity.class);
		assertEquals(1, Helper.callDetails.size());
		assertEquals("CA2001", Helper.callDetails.get(0).getCallSid());
	}

	@Test
	public void missingCompanyBackwardRangeAndEmptyRangeShowTheirDialogs() {
		saveSettings(USER, PASSWORD, true);
		loadCompanies();
		ReportActivity form = openFromReportList(R.id.report_answer, ReportActivity.class);
		// The date range is valid, so only the missing company can trigger the dialog.
		generate(form, null, daysAgo(10), daysAgo(0), null, "Show ALL calls");
		waitForDialog("Please select a company.");

		// The start is today and the end is 10 days ago, so the range runs backward.
		generate(form, "Acme Plumbing", daysAgo(0), daysAgo(10), "All / None", "Show ALL calls");
		waitForDialog("Please set end date greater than start date.");

		// A valid ten-day range more than a year back holds no calls.
		generate(form, "Acme Plumbing", daysAgo(400), daysAgo(390), "All / None", "Show ALL calls");
		waitForDialog("No enough data to generate report.");
		// None of the three attempts opens a report screen.
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
