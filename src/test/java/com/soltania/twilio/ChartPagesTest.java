/*
 * Checks the chart pages that the report screens build and load into their WebView, and also the
 * companies screen. Each report runs through ReportFormTest.runReport with "All / None" and "Show
 * ALL calls", and the started screen is built from the resulting intent. Most pages are read once
 * the WebView has received them with a base URL. Counts are checked on the page text, either as
 * literal fragments or by summing regex matches over its chart rows. With these choices the sample
 * data yields eight incoming calls over the last 45 days.
 */
package com.soltania.twilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.soltania.twilio.helper.Helper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

public class ChartPagesTest extends AppTestCase {

	/** Opens the chart screen the report form started and waits for its page. */
	private static <T extends Activity> String page(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		WebView web = activity.findViewById(R.id.char_view);
		// Polls until the WebView has received data with a base URL, and returns that HTML.
		return waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL(), "the page").data;
	}

	private static Intent report(int button, Class<?> screen) {
		return ReportFormTest.runReport(button, screen, "All / None", "Show ALL calls");
	}

	/** Sums the given column of the rows ['label',answered,unanswered,0,error] whose label matches. */
	private static int sum(String page, String labels, int column) {
		// The groups are the label, then answered, unanswered and error, and the busy column must
		// be 0 to match. For ['Monday',2,1,0,0], column 1 adds 2 and column 2 adds 1.
		Matcher m = Pattern.compile("\\['(" + labels + ")',(\\d+),(\\d+),0,(\\d+)\\]").matcher(page);
		int total = 0;
		while (m.find()) {
			// column + 1 because group 1 is the label.
			total += Integer.parseInt(m.group(column + 1));
		}
		return total;
	}

	private static final String DAYS = "Monday|Tuesday|Wednesday|Thursday|Friday|Saturday|Sunday";
	/**
	 * Hour labels such as "9am" or "12pm", which no day name matches.
	 */
	private static final String HOURS = "\\d+(?:am|pm)";

	// the first company's incoming calls of the last 45 days: 8, of which 4 answered, 2 unanswered
	@Test
	public void answeredVersusUnansweredCountsByStatusWeekdayAndHour() {
		String page = page(ChartActivity.class, report(R.id.report_answer, ChartActivity.class));
		// The status pie holds 4 answered and 2 unanswered of the 8 calls.
		assertTrue(page.contains("['Answered',4],['Unanswered',2],"));
		// The weekday and hour tables must split the same totals: both sum to 4 answered and 2
		// unanswered.
		assertEquals(4, sum(page, DAYS, 1));
		assertEquals(2, sum(page, DAYS, 2));
		assertEquals(4, sum(page, HOURS, 1));
		assertEquals(2, sum(page, HOURS, 2));
		assertTrue(page.contains("<td>Total Calls</td><td>8</td>"));
		// 4 of 8 answered is 50%.
		assertTrue(page.contains("<td>Answered Calls</td><td>4&nbsp;(50%)</td>"));
		// No template placeholder is left unfilled, and the page holds no &amp; entity.
		assertFalse(page.contains("{{"));
		assertFalse(page.contains("&amp;"));
	}

	private static void assertReportPage(String page) {
		assertFalse(page.contains("{{"));
		assertTrue(page.contains("<td>Total Calls</td><td>8</td>"));
		// The page's script builds its data URL from the API base, which getApiUrl derives by
		// stripping the trailing "companies" from the saved companies URL, followed by the report
		// path and "/1/".
		assertTrue(page.contains("var url = \"" + Helper.getApiUrl(RuntimeEnvironment.getApplication())
				+ "\" + (isOutgoing ? \"report_outgoing\" : \"report\") + \"/1/"));
		// A false isOutgoing flag means the script picks the incoming report path.
		assertTrue(page.contains("var isOutgoing = \"false\" == \"true\";"));
	}

	@Test
	public void dailyTrendsPageIsTheFilledTemplate() {
		String page = page(DailyTrendsChartActivity.class, report(R.id.report_dailyTrend, DailyTrendsChartActivity.class));
		assertTrue(page.contains("<title>Daily Trends</title>"));
		assertReportPage(page);
	}

	@Test
	public void campaignPageIsTheFilledTemplate() {
		String page = page(CampaignChartActivity.class, report(R.id.report_campaignReport, CampaignChartActivity.class));
		assertTrue(page.contains("<title>Campaign Report</title>"));
		assertReportPage(page);
	}

	@Test
	public void phoneCodeReportCountsEachCode() {
		String page = page(PhoneCodeChartActivity.class, report(R.id.report_phoneCodeReport, PhoneCodeChartActivity.class));
		// Codes are listed from most to fewest calls, each with its share of 8: 5 is 62.50%, 2 is
		// 25.00% and 1 is 12.50%.
		assertTrue(page.contains("<tr><td>None</td><td nowrap>5 (62.50%)</td></tr>"
				+ "<tr><td>Sales Lead</td><td nowrap>2 (25.00%)</td></tr>"
				+ "<tr><td>Support Request</td><td nowrap>1 (12.50%)</td></tr>"));
		assertTrue(page.contains("<td>Total Calls</td><td>8</td>"));
	}

	@Test
	public void callDetailReportCountsCallsPerDayAndItsListPlaysAndOpensDetails() {
		Intent intent = report(R.id.report_callDetails, CDChartActivity.class);
		CDChartActivity screen = Robolectric.buildActivity(CDChartActivity.class, intent).setup().get();
		WebView web = screen.findViewById(R.id.char_view);
		String page = waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL(), "the page").data;
		// 46 days, each with a row; the answered call of a day ago counts on its day
		Matcher rows = Pattern.compile("\\[new Date\\('\\d{4}-\\d{2}-\\d{2}'\\),\\d+\\]").matcher(page);
		int days = 0;
		while (rows.find()) {
			days++;
		}
		assertEquals(46, days);
		Calendar yesterday = ReportFormTest.daysAgo(1);
		assertTrue(page.contains("[new Date('" + new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()) + "'),1]"));

		ListView list = screen.findViewById(R.id.inOutLV1);
		// The list under the chart holds all 8 calls, newest first.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("02:05 PM", CallListTest.text(list.getAdapter().getView(0, null, list), R.id.ioTime));
		assertEquals("09:30 AM", CallListTest.text(list.getAdapter().getView(1, null, list), R.id.ioTime));
		// The rows come from Helper.listArray, so the first row's recording URL is read from it.
		String recording = Helper.listArray.get(0).get("RecordingUrl");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(125000, 0));
		// getChildAt(0) is the first row here because the list has not been scrolled.
		list.getChildAt(0).findViewById(R.id.ioPlay).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.popup_act).getVisibility());
		waitFor(() -> screen.mediaPlayer != null && screen.mediaPlayer.isPlaying(), "the recording to play");

		// the first tap on the toggle pauses the recording that started by itself
		screen.findViewById(R.id.button_play).performClick();
		assertFalse(screen.mediaPlayer.isPlaying());
		// a volume key leaves the recording at full gain on both sides; the stream carries the level
		screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(1f, shadowOf(screen.mediaPlayer).getLeftVolume(), 0f);
		assertEquals(1f, shadowOf(screen.mediaPlayer).getRightVolume(), 0f);

		list.getChildAt(0).findViewById(R.id.ioLinearData).performClick();
		Intent details = waitForStart(screen, ReportIODetails.class);
		// The details screen learns which call to show from its CallSid extra.
		assertEquals(Helper.listArray.get(0).get("CallSid"), details.getStringExtra("CallSid"));

		// muted, then hidden, which releases the player: a volume key still unmutes without one
		screen.findViewById(R.id.img_btn_volume_io_call).performClick();
		screen.findViewById(R.id.hide_popup_button).performClick();
		screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(((ToggleButton) screen.findViewById(R.id.img_btn_volume_io_call)).isChecked());
	}

	@Test
	public void callDetailScreenLeftBeforeItsPageIsBuiltDoesNotCrash() {
		Intent intent = report(R.id.report_callDetails, CDChartActivity.class);
		List<Runnable> held = new ArrayList<>();
		// AsyncTasks are queued into held instead of running, so the screen can be left and
		// destroyed before its page-building work runs.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<CDChartActivity> screen = Robolectric.buildActivity(CDChartActivity.class, intent).setup();
		screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.pause().stop().destroy();
		// The held work then runs against the destroyed screen; the test only needs it to finish
		// without throwing and still load the page.
		held.forEach(Runnable::run);
		WebView web = screen.get().findViewById(R.id.char_view);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL(), "the page");
	}

	@Test
	public void dayHourTrendsPageHoldsTheArraysAndTheDateRange() {
		Intent intent = report(R.id.report_dailyTrend, DailyTrendsChartActivity.class);
		// DTChartActivity is fed the daily trends intent and its extras.
		intent.setClass(RuntimeEnvironment.getApplication(), DTChartActivity.class);
		String page = page(DTChartActivity.class, intent);
		// One array holds the weekdays, and there is one more per weekday for its hours.
		assertTrue(page.contains("var arrDailyTrends = new Array(['Days','Answered','Unanswered','Busy','Error'],"));
		for (String day : new String[] { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" }) {
			assertTrue(day, page.contains("var arr" + day + " = new Array(['Time','Answered','Unanswered','Busy','Error'],"));
		}
		assertEquals(4, sum(page, DAYS, 1));
		// Every answered call is counted once by weekday and once by hour.
		assertEquals(4, sum(page, HOURS, 1));
		// three of the answered calls came after noon, and one unanswered call at 19:55
		assertEquals(3, sum(page, "\\d+pm", 1));
		// 19:55 falls in the 7pm bucket and is counted as unanswered.
		assertEquals(1, sum(page, "7pm", 2));
		// the extras carry Calendar's months, January being 0
		Calendar start = ReportFormTest.daysAgo(45);
		Calendar end = ReportFormTest.daysAgo(0);
		// The range is printed month/day/year with no space after the dash, so the text is matched
		// exactly.
		assertTrue(page.contains("<td> " + start.get(Calendar.MONTH) + "/" + start.get(Calendar.DAY_OF_MONTH) + "/"
				+ start.get(Calendar.YEAR) + " -" + end.get(Calendar.MONTH) + "/" + end.get(Calendar.DAY_OF_MONTH) + "/"
				+ end.get(Calendar.YEAR) + "</td>"));
		assertTrue(page.contains("<td>Total Calls:</td><td>8</td>"));
	}

	@Test
	public void weeklyTrendPageShowsTheChartImage() {
		Intent intent = report(R.id.report_dailyTrend, DailyTrendsChartActivity.class);
		intent.setClass(RuntimeEnvironment.getApplication(), DTrendChartActivity.class);
		DTrendChartActivity screen = Robolectric.buildActivity(DTrendChartActivity.class, intent).setup().get();
		// This screen loads plain data without a base URL, and the page is read right after setup.
		String page = shadowOf((WebView) screen.findViewById(R.id.char_view)).getLastLoadData().data;
		// The chart is an image whose source is a chart URL with its settings in query parameters.
		Matcher img = Pattern.compile("<img src=\"(http[^\"]*chart[^\"]*)\"").matcher(page);
		assertTrue(page, img.find());
		// four stacked series by status, the answered calls first
		assertTrue(img.group(1).contains("chtt=Daily+Trends"));
		assertTrue(img.group(1).contains("chdl=Answered"));

		// a weekday with over 100 calls keeps its bar: no value is beyond the scale, shown as missing (__)
		for (int i = 0; i < 101; i++) {
			// Repeating the first call 101 times lifts its weekday's count past 100.
			Helper.callDetails.add(Helper.callDetails.get(0));
		}
		// A new screen is built so the chart is drawn from the enlarged call list.
		screen = Robolectric.buildActivity(DTrendChartActivity.class, intent).setup().get();
		page = shadowOf((WebView) screen.findViewById(R.id.char_view)).getLastLoadData().data;
		// chd=e: carries the series in extended encoding.
		Matcher data = Pattern.compile("chd=e:([^&\"]*)").matcher(page);
		assertTrue(page, data.find());
		assertFalse(data.group(1), data.group(1).contains("__"));
	}

	@Test
	public void companiesScreenListsTheCompaniesAndInflatesItsMenu() {
		// Saving real settings lets the app load the companies itself before MainActivity reads
		// them.
		SettingsActivity settings = SettingsActivityTest.fill(server.baseUrl(), USER, PASSWORD, PHONE);
		settings.findViewById(R.id.setSaveButton).performClick();
		waitForStart(settings, DialerActivity.class);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.exp_lst_contact_number);
		// The two sample companies, in order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Acme Plumbing", list.getAdapter().getItem(0));
		assertEquals("Blue Sky Dental", list.getAdapter().getItem(1));

		RoboMenu menu = new RoboMenu(main);
		// The menu is inflated and reported as shown.
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle().toString());
	}
}
