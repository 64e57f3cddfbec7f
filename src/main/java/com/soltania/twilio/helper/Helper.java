package com.soltania.twilio.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

import com.soltania.twilio.ReportIODetails;
import com.soltania.twilio.dto.CallDetail;
import com.soltania.twilio.dto.Company;
import com.soltania.twilio.dto.DataSPref;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Application-wide state shared between the screens, and small helpers they all use.
 */
public class Helper {

	// the calls of the last report query, and the companies of the signed-in account
	public static ArrayList<CallDetail> callDetails;
	public static ArrayList<Company> companies;

	// one display row per listed call
	public static ArrayList<LinkedHashMap<String, String>> listArray;

	// calls per day of the call detail report; cleared before each use
	public static LinkedHashMap<String, Integer> callDReportData = new LinkedHashMap<String, Integer>();

	// which tab is the current one
	public static boolean dialerBool;
	public static boolean reportBool;
	public static boolean settingBool;

	// the date range of the last report, as shown on the report pages
	public static String startDate;
	public static String endDate;

	// the caller number, its row in the number picker, and its company's assigned number
	public static String phNum;
	public static int phNumPos = -1;
	public static String assignNum;

	// Twilio credentials handed out by the server's version call
	public static String accountSid;
	public static String authToken;

	public static int internalVersion;

	// Twilio's Calls API lives under this prefix; a run may point it at another host
	public static String twilioAccountsUrl = "https://api.twilio.com/2010-04-01/Accounts/";

	// the geocoder that finds a caller's city for the map; a run may point it at another host
	public static String geocoderUrl = "http://nominatim.openstreetmap.org/search?q=";

	public static void log(String msg) {
		Log.d("ACTApp", msg);
	}

	/**
	 * Reads the asset at the given path into a String, or "" when it can't be read.
	 */
	public static String LoadData(String asset, Context context) {
		try {
			return ReportIODetails.convertStreamToString(context.getAssets().open(asset));
		} catch (IOException e) {
			log("Can't read asset " + asset + ": " + e.getMessage());
			return "";
		}
	}

	/**
	 * The API base of the saved account, ending in "/", that its methods are appended to.
	 */
	public static String getApiUrl(Context context) {
		String url = new DataSPref(context).getMainUrlCompanies();
		if (url.endsWith("companies")) {
			url = url.substring(0, url.length() - "companies".length());
		}
		return url;
	}

	/**
	 * Keeps only the "+" and the digits of a number, so "(555) 123-4567" becomes "5551234567".
	 */
	public static String formatNumberForCall(String number) {
		return number.replaceAll("[^+0-9]", "");
	}

	/**
	 * Ends the calling worker thread's message loop once the dialog it shows closes, or at once when
	 * no dialog is showing, so the thread doesn't loop on after its work; the main thread's loop is
	 * left alone.
	 */
	public static void endLoopAfter(Dialog dialog) {
		final Looper looper = Looper.myLooper();
		if (looper == Looper.getMainLooper()) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface closed) {
					looper.quit();
				}
			});
		} else {
			looper.quit();
		}
	}
}
