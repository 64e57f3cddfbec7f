/*
 * Shows the list of companies under a three-button tab bar. onCreate styles the title and the
 * dialer tab, saves the app's version code in Helper, fetches companies from the static urlMain
 * through DataQuery, and lists their names with quotes removed. The report and settings listeners
 * switch the static Helper tab flags, restyle the tabs, open ChartActivity or SettingsActivity and
 * finish this screen. urlMain must be set before this activity is created.
 */
package com.soltania.twilio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltania.twilio.dto.CallDetail;
import com.soltania.twilio.dto.Company;
import com.soltania.twilio.dto.DataQuery;
import com.soltania.twilio.helper.Helper;

import java.util.ArrayList;

public class MainActivity extends Activity {
	// a setting for url string value
	static String urlMain = null;

	// a list of companies
	ArrayList<Company> companies;
	
	/**
	 * Same length and order as companies; filled in onCreate and backs the list adapter.
	 */
	String[] companyName;
	
	ProgressDialog progDialog;
	
	// a list of call details
	static ArrayList<CallDetail> callDetails;

	// Tabbar Buttons
	Button tabDialer = null;
	Button tabReport = null;
	Button tabSetting = null;
	
	// to check whether phone screen is xlarge/large or not
	public boolean isTablet(Context context) {
		// Masking screenLayout with SCREENLAYOUT_SIZE_MASK isolates the size bits; the result is
		// compared with 4 and with SCREENLAYOUT_SIZE_LARGE, and either match counts.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		
		// Replaces the process-wide uncaught exception handler with one bound to this activity.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, MainActivity.class));

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		TextView customTitleText = (TextView) findViewById(R.id.labelTitle);
		customTitleText.setText("Companies");
		customTitleText.setTextSize(18);
		
		// Only made visible here; no listener is attached in this class.
		Button backButton = (Button) findViewById(R.id.nextButtonLabel);
		backButton.setVisibility(View.VISIBLE);
		
		tabDialer = (Button) findViewById(R.id.tabDialer);
		tabReport = (Button) findViewById(R.id.tabReport);
		tabSetting = (Button) findViewById(R.id.tabSetting);
		
		// Large screens get the "_10" icon variant, others the default one, both drawn in the top
		// slot above the label.
		if(isTablet(getApplicationContext())){
			Drawable dialerTop = getResources().getDrawable(R.drawable.ic_tab_dialer_selected_10);
			tabDialer.setCompoundDrawablesWithIntrinsicBounds(null, dialerTop, null, null);
		} else {
			Drawable dialerTop = getResources().getDrawable(R.drawable.ic_tab_dialer_selected);
			tabDialer.setCompoundDrawablesWithIntrinsicBounds(null, dialerTop, null, null);
		}
				

		tabReport.setOnClickListener(reportListener);
		tabSetting.setOnClickListener(settingListener);
		
		// Marks dialer as the current tab: disabled with white text, while the other two are
		// enabled with their backgrounds cleared. When the flag is false, the tabs keep their
		// layout defaults.
		if(Helper.dialerBool) {
			Helper.dialerBool = true;
			Helper.reportBool = false;
			Helper.settingBool = false;
			
			tabDialer.setEnabled(false);
			tabDialer.setTextColor(ColorStateList.valueOf(Color.WHITE));
			
			tabReport.setEnabled(true);
			tabReport.setBackgroundResource(0);
			
			tabSetting.setEnabled(true);
			tabSetting.setBackgroundResource(0);
		}
		
		// Stays 0 when the package lookup throws, so Helper.internalVersion is 0 in that case.
		int intVersion = 0;
		try {
				PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
				intVersion = packageInfo.versionCode;
		} catch (NameNotFoundException e) {}
		Helper.internalVersion = intVersion;
		
		DataQuery data = new DataQuery();
		// Fetched synchronously during onCreate; size() is called on the result immediately
		// afterwards.
		companies = data.getCompanies(urlMain);
		
		companyName = new String[companies.size()];
		
		// putting all the company names on a array of string
		int count = 0;
		String name;
		for(Company company : companies) {
        	// Every double quote is removed, e.g. "\"North\"" becomes North.
        	name = company.getCompanyName().replace("\"", "");
        	companyName[count] = name;
        	count++;
        }
		
		// wrapping the company names in an adapter
    	ArrayAdapter<String> companyName_adapter = new ArrayAdapter<String>(this, 
    			android.R.layout.simple_list_item_1, android.R.id.text1, companyName);
    	((ListView) findViewById(R.id.exp_lst_contact_number)).setAdapter(companyName_adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
    /**
     * Assigned when the instance is constructed, before onCreate; this works because the tab
     * buttons are only used when a click arrives.
     */
    View.OnClickListener reportListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Helper.dialerBool = false;
			Helper.reportBool = true;
			Helper.settingBool = false;
			
			Toast.makeText(MainActivity.this, "Hello Report", Toast.LENGTH_LONG).show();
			
			// Report was set true just above, so the report tab is always disabled here.
			if(Helper.reportBool)
				tabReport.setEnabled(false);
			tabReport.setTextColor(ColorStateList.valueOf(Color.WHITE));
			
			tabDialer.setEnabled(true);
			tabDialer.setBackgroundResource(0);
			
			tabSetting.setEnabled(true);
			tabSetting.setBackgroundResource(0);
			
			// finish() means that switching tabs replaces this screen instead of stacking it.
			Intent intent = new Intent(MainActivity.this, ChartActivity.class);
			startActivity(intent);
			finish();
		}
	};
	
	/**
	 * Mirrors reportListener, with settings as the selected tab and SettingsActivity as the
	 * destination.
	 */
	View.OnClickListener settingListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Helper.dialerBool = false;
			Helper.reportBool = false;
			Helper.settingBool = true;
			
			if(Helper.settingBool)
				tabSetting.setEnabled(false);
			tabSetting.setTextColor(ColorStateList.valueOf(Color.WHITE));
			
			tabDialer.setEnabled(true);
			tabDialer.setBackgroundResource(0);
			
			tabReport.setEnabled(true);
			tabReport.setBackgroundResource(0);
			
			Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
			startActivity(intent);
			finish();
		}
	};

}
