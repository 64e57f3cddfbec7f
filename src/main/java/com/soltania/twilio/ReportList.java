/*
 * Shows the report menu: seven buttons each start a report screen, and two tab buttons move to the
 * dialer or settings screen. Incoming and outgoing calls open ReportInOutForm, and the other five
 * reports open ReportActivity; a "reportType" extra tells the target which report to build. The
 * tab listeners set the three shared Helper flags so that one tab is current, then start the
 * target screen and finish this one. onCreate and onResume both have DataSPref.setForReport style
 * the three tab buttons, so the tab look is applied again whenever this screen returns to the
 * front.
 */
package com.soltania.twilio;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.soltania.twilio.dto.DataSPref;
import com.soltania.twilio.helper.Helper;

import java.util.ArrayList;

public class ReportList extends Activity {
	ArrayList<String> listData;
	Button incomingReport;
	Button outgoingReport;
	Button callDetailReport;
	Button ansVsUnansReport;
	Button dailyTendReport;
	Button phoneCodeReport;
	Button campaignReport;
	Button tabDialer;
	Button tabReport;
	Button tabSetting;
	/**
	 * Incoming and outgoing reports share ReportInOutForm, and the "reportType" extra is the only
	 * data passed, so it alone tells that form which direction to report.
	 */
	OnClickListener incomingListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(),

			ReportInOutForm.class);
			intent.putExtra("reportType", "IncomingCall");
			startActivity(intent);
		}
	};
	OnClickListener outgoingListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(),

			ReportInOutForm.class);
			intent.putExtra("reportType", "OutgoingCall");
			startActivity(intent);
		}
	};
	/**
	 * The remaining report buttons all open ReportActivity and differ only in the "reportType"
	 * value they pass.
	 */
	OnClickListener ansListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(),

			ReportActivity.class);
			intent.putExtra("reportType", "AnswerVsUnAnswered");
			startActivity(intent);
		}
	};
	OnClickListener dailyTrendsListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(),

			ReportActivity.class);
			intent.putExtra("reportType", "DailyTrends");
			startActivity(intent);

		}
	};
	OnClickListener phoneCodeReportListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			Intent i=new Intent(getApplicationContext(), ReportActivity.class);
			i.putExtra("reportType", "PhoneCodeReport");
			startActivity(i);
		}
	};
	OnClickListener campaignReportListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i=new Intent(getApplicationContext(), ReportActivity.class);
			i.putExtra("reportType", "CampaignReport");
			startActivity(i);
			
		}
	};
	OnClickListener callDetailListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(),

			ReportActivity.class);
			intent.putExtra("reportType", "CallDetails");
			startActivity(intent);
		}
	};
	/**
	 * Marks the dialer as the current tab in the shared Helper flags, disables its button so it
	 * can't be tapped again, and re-enables the other two tabs before moving to the dialer.
	 */
	OnClickListener dialerListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Helper.dialerBool = true;
			Helper.reportBool = false;
			Helper.settingBool = false;
			if (Helper.dialerBool) {
				tabDialer.setEnabled(false);
			}
			tabDialer.setTextColor(ColorStateList.valueOf(Color.WHITE));
			tabReport.setEnabled(true);
			// A resource id of 0 removes the background drawable, which clears any selected
			// styling on the tab being left.
			tabReport.setBackgroundResource(0);
			tabSetting.setEnabled(true);
			tabSetting.setBackgroundResource(0);
			Helper.dialerBool = true;
			Intent intent = new Intent(getApplicationContext(),
					DialerActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing DialerActivity in
			// the task, and finish() drops this screen, so moving between tabs doesn't pile up
			// screens on the back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		}
	};

	/**
	 * Mirrors the dialer listener with settings as the current tab.
	 */
	OnClickListener settingListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Helper.dialerBool = false;
			Helper.reportBool = false;
			Helper.settingBool = true;
			if (Helper.settingBool) {
				tabSetting.setEnabled(false);
			}
			tabSetting.setTextColor(ColorStateList.valueOf(Color.WHITE));
			tabDialer.setEnabled(true);
			tabDialer.setBackgroundResource(0);
			tabReport.setEnabled(true);
			tabReport.setBackgroundResource(0);

			Intent intent = new Intent(getApplicationContext(),
					SettingsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, or Android throws; setFeatureInt
		// after the content is set then supplies the title layout that holds labelTitle.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_report_list);
		// Installs MyExceptionHandler as the default handler for uncaught exceptions on every
		// thread in the process, not just this screen.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, 
				ReportList.class));

		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		TextView labelText=(TextView)findViewById(R.id.labelTitle);

		labelText.setVisibility(View.VISIBLE);
		labelText.setText("Report");
		labelText.setTextSize(20);
		listData = new ArrayList<String>();
		listData.add("Incoming Calls");
		listData.add("Outgoing Calls");
		listData.add("Call Detail Report");
		listData.add("Answered Vs UnAnswered");
		listData.add("Daily Trends");
		listData.add("Phone Code Report");
		listData.add("Campaign Report");
		incomingReport = (Button) findViewById(R.id.report_incomming);
		outgoingReport = (Button) findViewById(R.id.report_outgoing);
		callDetailReport = (Button) findViewById(R.id.report_callDetails);
		ansVsUnansReport = (Button) findViewById(R.id.report_answer);
		dailyTendReport = (Button) findViewById(R.id.report_dailyTrend);
		phoneCodeReport = (Button) findViewById(R.id.report_phoneCodeReport);
		campaignReport = (Button) findViewById(R.id.report_campaignReport);
		incomingReport.setOnClickListener(incomingListener);
		outgoingReport.setOnClickListener(outgoingListener);
		callDetailReport.setOnClickListener(callDetailListener);
		ansVsUnansReport.setOnClickListener(ansListener);
		dailyTendReport.setOnClickListener(dailyTrendsListener);
		phoneCodeReport.setOnClickListener(phoneCodeReportListener);
		campaignReport.setOnClickListener(campaignReportListener);

		// Tab buttons; the report tab (the current screen) gets no listener
		tabDialer = (Button) findViewById(R.id.tabDialer);
		tabReport = (Button) findViewById(R.id.tabReport);
		tabSetting = (Button) findViewById(R.id.tabSetting);

		tabDialer.setOnClickListener(dialerListener);
		tabSetting.setOnClickListener(settingListener);
		
		// Applies the tab styling for the report screen through DataSPref.
		DataSPref dataSPref = new DataSPref(getApplicationContext());
		dataSPref.setForReport(tabSetting, tabDialer, tabReport);

	}

	@Override
	protected void onResume() {
		super.onResume();
		DataSPref dataSPref = new DataSPref(getApplicationContext());
		// Repeating the styling here restores the tab look when the user comes back from a report
		// screen.
		dataSPref.setForReport(tabSetting, tabDialer, tabReport);
	}

}
