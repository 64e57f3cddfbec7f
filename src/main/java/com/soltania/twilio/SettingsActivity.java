/*
 * Collects the server URL, username, password and phone number, checks them against the server,
 * and on success stores them and opens the dialer. The save listener checks the input on the UI
 * thread and then starts a HandlerThread with its own Looper. That thread builds the request URL
 * through URLGenerator and fetches a version map through DataQuery. It then either shows an error
 * or stores the credentials, account SID and auth token in DataSPref and Helper. View changes from
 * that thread are posted through customTab's handler, and error dialogs go through msgDialog,
 * which hands each shown dialog to Helper.endLoopAfter. onCreate fills the fields from DataSPref,
 * trimming the stored URL so that saving appends "/api" only once.
 */
package com.soltania.twilio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soltania.twilio.dto.DataQuery;
import com.soltania.twilio.dto.DataSPref;
import com.soltania.twilio.helper.Helper;
import com.soltania.twilio.utility.URLGenerator;

import java.util.Map;

public class SettingsActivity extends Activity {

	// Declaring variables
	EditText urlET;

	EditText usernameET;

	EditText passwordET;

	EditText phoneNumET;

	Button saveButton;

	Button tabDialer;

	Button tabReport;

	Button tabSetting;

	private ToggleButton loginToggle;

	URLGenerator urlGen;

	Map<String, String> versionData;

	private DataSPref dataSPref;

	LinearLayout customTab;

	ProgressDialog progDialog;
	/**
	 * Returns true only when an active network exists and is connected or connecting; with no
	 * active network, getActiveNetworkInfo gives null and the result is false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	// Save Button listener
	OnClickListener saveListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Getting values from the EditText fields.
			if (isOnline()) {
				// The progress dialog is shown first, so each error path below must dismiss it
				// before showing its message.
				progDialog = ProgressDialog.show(SettingsActivity.this, "",
						"Loading...", true);
				final String url = urlET.getText().toString() + "/api";
				String userName = usernameET.getText().toString();
				String passWord = passwordET.getText().toString();
				String phoneN = phoneNumET.getText().toString();
				urlGen.getUrl(url, userName, passWord, "version");
				// Any blank field stops the save before a network thread is started.
				if (userName.isEmpty() || passWord.isEmpty()
						|| phoneN.isEmpty() || url.isEmpty()) {
					progDialog.dismiss();
					msgDialog("Error",
							"Please enter your phone number it can't be left blank.");
					return;
				}
				// A URL must start with "http" and then pass URLUtil.isValidUrl before any request
				// is attempted.
				if (!url.startsWith("http")) {
					progDialog.dismiss();
					msgDialog("Error",
							"Invalid URL, please include \"http://\".");
				} else if (!URLUtil.isValidUrl(url)) {
					progDialog.dismiss();
					msgDialog("Error",
							"Invalid URL, please check and try again.");
				}

				else {
					// The network check runs on a separate thread so the UI thread isn't blocked
					// while DataQuery waits for the server.
					HandlerThread background = new HandlerThread("name") {
						public void run() {
							// Looper.prepare gives this thread a message queue, which msgDialog
							// needs to show dialogs from here; Looper.loop below then serves those
							// dialogs.
							Looper.prepare();
							boolean validity = true;
							String url = urlET.getText().toString() + "/api";
							String userName = usernameET.getText().toString();
							String passWord = passwordET.getText().toString();
							String phoneN = phoneNumET.getText().toString();
							String completeURL = "";

							try {
								completeURL = urlGen.getUrl(url, userName,
										passWord, "version");
							} catch (IllegalStateException e) {
								if (!url.startsWith("http")) {
									try {
										urlET.setText("http://"
												+ urlET.getText().toString());
										completeURL = urlGen.getUrl(urlET
												.getText().toString(),
												userName, passWord, "version");

									} catch (IllegalStateException e1) {

										progDialog.dismiss();
										msgDialog("Error",
												"URL is invalid. Please check.");
									}

								}

							}

							// Getting the version JSON and checking the
							// response
							DataQuery dataQuery = null;
							// If DataQuery can't be constructed, dataQuery stays null and the else
							// branch at the end shows a generic error.
							try {
								dataQuery = new DataQuery();

							} catch (Exception e) {
								progDialog.dismiss();
								msgDialog("Error",
										"Please make sure all fields are filled.");
							}
							if (dataQuery != null && completeURL != null) {

								// The returned map carries an "error" entry on failure; otherwise
								// it carries AccountSid and AuthToken.
								versionData = dataQuery.getVersion(completeURL);

								// Checking if the phone number is empty

								if (phoneN.equals("")) {
									progDialog.dismiss();
									validity = false;
									msgDialog("Error",
											"Please enter your phone number it can't be left blank.");
								}
								if (validity) {
									if (versionData.get("error") != null) {

										progDialog.dismiss();

										String errmsg = "";

										if (versionData.get("error").equals(
												"LOGIN_FAILED"))
											;

										// NO_ACCESS_TO_APP is turned into readable text and any
										// other code is kept as is, but errmsg only goes to the
										// log; the user sees the general connection message.
										if (versionData.get("error").equals(
												"NO_ACCESS_TO_APP"))
											errmsg = "You do not have permission to use the mobile app.";
										else
											errmsg = versionData.get("error");

										// Views may only be changed on the thread that created
										// them, so hiding the tab bar is posted through
										// customTab's UI-thread handler.
										customTab.getHandler().post(
												new Runnable() {
													@Override
													public void run() {
														customTab
																.setVisibility(View.GONE);
													}
												});

										// Marking the app as first-run makes onCreate hide the tab
										// bar on the next visit as well.
										dataSPref.setFirstTime(true);

										msgDialog(
												"Error",
												"An error has occurred while connecting to the call tracking platform.\n"
														+ "Please check the URL and try again.");

										Helper.log("Failed to connect to ACT at: "
												+ completeURL
												+ ".\n"
												+ errmsg);

									} else {

										// The companies URL is derived by replacing "version" with
										// "companies" in the URL that was just checked.
										MainActivity.urlMain = completeURL
												.replace("version", "companies");
										Helper.log("Locally:SID::"
												+ versionData.get("AccountSid"));
										Helper.log("Locally:AUTH token received");
										Helper.accountSid = versionData
												.get("AccountSid");
										Helper.authToken = versionData
												.get("AuthToken");
										// Setting the values into the
										// SharedPreferences
										dataSPref.setUrl(url);
										dataSPref.setPassword(passWord);
										dataSPref.setUsername(userName);
										dataSPref.setPhoneNum(phoneN);
										if (loginToggle.isChecked()) {

											dataSPref.setLogin(true);
										} else
											dataSPref.setLogin(false);
										// Storing the companies URL and clearing the first-run
										// flag means the tab bar is shown on later visits.
										dataSPref.setMainUrlCompanies(urlGen
												.getUrl(url, userName,
														passWord, "companies"));
										dataSPref.setFirstTime(false);

										// resetting tab content host

										customTab.getHandler().post(
												new Runnable() {
													@Override
													public void run() {
														Helper.companies = null;

														customTab
																.setVisibility(View.VISIBLE);
														DataSPref dataSPrefer = new DataSPref(
																getApplicationContext());
														dataSPrefer
																.setForDialer(
																		tabSetting,
																		tabDialer,
																		tabReport);
														Intent intent = new Intent(
																getApplicationContext(),
																DialerActivity.class);
														startActivity(intent);
														finish();
													}
												});

										progDialog.dismiss();
										// no dialog to serve, so the loop below ends at once
										Looper.myLooper().quit();

									}
								}

								// Blocks this thread until its Looper is quit, serving any dialog
								// posted to it.
								Looper.loop();

							} else {
								// Runs when dataQuery is null or completeURL is null.
								msgDialog("Error", "An Error has occurred.");
								Helper.log("Login Error");
								progDialog.dismiss();
							}
						}
					};

					background.start();

				}
			} else {

				// With no network, the error dialog is built directly on the UI thread and no
				// background thread is started.
				final AlertDialog validateDialog = new AlertDialog.Builder(
						SettingsActivity.this).create();
				validateDialog.setTitle("Error");
				validateDialog.setMessage("No Internet Connection.");
				validateDialog.setButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								validateDialog.dismiss();
							}
						});
				validateDialog.show();
			}
		}
	};

	/**
	 * Marks the dialer as the current tab, disables its button and clears the other two tabs, then
	 * replaces this screen with the dialer.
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
			tabReport.setBackgroundResource(0);
			tabSetting.setEnabled(true);
			tabSetting.setBackgroundResource(0);

			Helper.dialerBool = true;
			Intent intent = new Intent(SettingsActivity.this,
					DialerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * Same pattern as the dialer listener, but with the report tab current and ReportList as the
	 * target.
	 */
	OnClickListener reportListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Helper.dialerBool = false;
			Helper.reportBool = true;
			Helper.settingBool = false;
			if (Helper.reportBool) {
				tabReport.setEnabled(false);
			}
			tabReport.setTextColor(ColorStateList.valueOf(Color.WHITE));
			tabDialer.setEnabled(true);
			tabDialer.setBackgroundResource(0);
			tabSetting.setEnabled(true);
			tabSetting.setBackgroundResource(0);

			Intent intent = new Intent(SettingsActivity.this, ReportList.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	};

	// OnCreate()
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_setting);
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, 
				SettingsActivity.class));

		// Giving focus to the row means no text field holds focus when the screen opens, so every
		// field icon starts unselected.
		LinearLayout tab1 = (LinearLayout) findViewById(R.id.tableRow1);
		tab1.setFocusableInTouchMode(true);
		tab1.requestFocus();
		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);


		// To find the version code
		int intVersion = 0;
		try {
			PackageInfo info = this.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(this.getApplicationContext().getPackageName(), 0);

			intVersion = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		Helper.internalVersion = intVersion;

		// Labels
		TextView customTitleText = (TextView) findViewById(R.id.labelTitle);
		customTitleText.setText(R.string.menu_settings);
		customTitleText.setTextSize(18);
		urlGen = new URLGenerator();

		// Referencing the fields from the layout
		urlET = (EditText) findViewById(R.id.settingUrl);
		usernameET = (EditText) findViewById(R.id.settingUsername);
		passwordET = (EditText) findViewById(R.id.settingPassword);
		phoneNumET = (EditText) findViewById(R.id.phoneNum);
		// Each field swaps its icon to the selected drawable while it has focus and back to the
		// plain drawable when it loses focus.
		urlET.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v.hasFocus()) {
					findViewById(R.id.setting_img_url)
							.setBackgroundResource(R.drawable.url_sele);
				} else
					findViewById(R.id.setting_img_url).setBackgroundResource(
							R.drawable.url_icon);

			}
		});

		usernameET.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v.hasFocus()) {
					findViewById(R.id.setting_img_user)
							.setBackgroundResource(R.drawable.user_sele);
				} else
					findViewById(R.id.setting_img_user).setBackgroundResource(
							R.drawable.user_icon_setting);

			}
		});

		passwordET.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v.hasFocus()) {
					findViewById(R.id.setting_img_ps).setBackgroundResource(
							R.drawable.ps_sele);
				} else
					findViewById(R.id.setting_img_ps).setBackgroundResource(
							R.drawable.ps_icon);

			}
		});

		phoneNumET.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v.hasFocus()) {
					findViewById(R.id.setting_img_phone_number)
							.setBackgroundResource(R.drawable.phone_sele);
				} else
					findViewById(R.id.setting_img_phone_number)
							.setBackgroundResource(R.drawable.phone_icon);

			}
		});
		saveButton = (Button) findViewById(R.id.setSaveButton);
		customTab = (LinearLayout) findViewById(R.id.customTab);
		loginToggle = (ToggleButton) findViewById(R.id.loginToggle);
		// SharedPrefence reference
		dataSPref = new DataSPref(getApplicationContext());

		loginToggle.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v.hasFocus()) {
					findViewById(R.id.setting_img_auto_log)
							.setBackgroundResource(R.drawable.key_sele);
				} else
					findViewById(R.id.setting_img_auto_log)
							.setBackgroundResource(R.drawable.key_icon);

			}
		});

		// Save button listener
		saveButton.setOnClickListener(saveListener);
		// Fetching SharedPreferences values and displaying them on the fields.
		// Also checking if it is running for the first time.
		// If so then hide the CustomTab since there is no information to be
		// displayed

		String callbackURL = dataSPref.getUrl();
		if (callbackURL.endsWith("/api"))
			callbackURL = callbackURL.substring(0, callbackURL.length() - 4);
		if (callbackURL.endsWith("/"))
			callbackURL = callbackURL.substring(0, callbackURL.length() - 1);
		urlET.setText(callbackURL);
		usernameET.setText(dataSPref.getUsername());
		passwordET.setText(dataSPref.getPassword());		
		phoneNumET.setText(dataSPref.getPhoneNum());
		loginToggle.setChecked(dataSPref.isLogin());
		// On first run nothing has been saved yet, so the tab bar is hidden.
		if (dataSPref.isFirstTime()) {
			customTab.setVisibility(View.GONE);
		}

		try {
			// When the "Reason" extra is absent, getStringExtra returns null and equals throws;
			// the empty catch makes that case a no-op.
			if (getIntent().getStringExtra("Reason").equals("LoginFailed")) {
				customTab.setVisibility(View.GONE);

				msgDialog("Error", "Login failed..");
			}
		} catch (Exception e) {
		}

		// Tab buttons
		tabDialer = (Button) findViewById(R.id.tabDialer);
		tabReport = (Button) findViewById(R.id.tabReport);
		tabSetting = (Button) findViewById(R.id.tabSetting);

		tabDialer.setOnClickListener(dialerListener);

		tabReport.setOnClickListener(reportListener);
		// Styles the tab buttons for the settings screen through DataSPref.
		dataSPref.setForSetting(tabSetting, tabDialer, tabReport);
	}

	/**
	 * Builds a dialog with a single OK button and passes the shown dialog to Helper.endLoopAfter.
	 * It is called both on the UI thread and on the save thread after that thread has prepared its
	 * Looper.
	 */
	private void msgDialog(String title, String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder( this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setNegativeButton(" OK ", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.create();
		Helper.endLoopAfter(builder.show());

	}

	@Override
	protected void onResume() {
		super.onResume();
		DataSPref dataSPref = new DataSPref(getApplicationContext());
		// Reapplies the settings tab styling each time this screen returns to the front.
		dataSPref.setForSetting(tabSetting, tabDialer, tabReport);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

}
