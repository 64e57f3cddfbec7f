/*
 * Shows a campaign call report as an HTML page in a WebView, with a tab bar leading to the dialer,
 * report list or settings. onCreate reads filter values from the launching intent, takes the calls
 * from the shared Helper.callDetails list, and starts UpdateDataTask. The task runs analyseReport
 * off the UI thread to fill stats from CopyOfCallDetailsAnalyser, then getData merges the stats
 * and filters into HTML templates and loads the page. One progress dialog stays up until the
 * WebView finishes the page, while a managed dialog covers the analysis step.
 */
package com.soltania.twilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.googlecode.charts4j.Color;
import com.soltania.twilio.dto.CallDetail;
import com.soltania.twilio.dto.DataQuery;
import com.soltania.twilio.dto.Value;
import com.soltania.twilio.helper.CopyOfCallDetailsAnalyser;
import com.soltania.twilio.helper.Helper;

import java.util.ArrayList;
import java.util.Map;

public class CampaignChartActivity extends Activity {

	/**
	 * Null until analyseReport sets it to a one-element array; onCreate checks it to decide
	 * whether the analysis still has to run.
	 */
	private String[] urlString;
	
	private ArrayList<CallDetail> callDetails;
	private Context context;
	
	private Map<String, Integer> result;
	/**
	 * Statistic strings keyed by name, written by analyseReport and read by getData, which needs
	 * every key it looks up to be present.
	 */
	private Map<String, String> stats;
	private String companyId = "";
	
	private String callResult;
	private String phoneCode;
	
	long startDate;
	long endDate;
	
	DataQuery dQuery = new DataQuery();
	ArrayList<Value> values;
	WebView mCharView;
	
	Button tabDialer;
	Button tabReport;
	Button tabSetting;
	
	ProgressDialog progressBar;
	
	Color clrFC = Color.newColor("FF9900");
	Color clrNA = Color.newColor("DC3912");
	Color clrA = Color.newColor("3366CC");
	Color clrE = Color.newColor("109618");
	
	final int ID_DIALOG_FORM = 143;
	
	// Large and extra-large screens are treated as tablets
	public boolean isTablet(Context context) {
	      boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	      boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	      return xlarge || large;
	}
	
	Bundle bundle = null;
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	       
	    // The custom title feature must be requested before setContentView; setFeatureInt further
	    // down then installs the custom_title layout.
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    
        setContentView(R.layout.activity_chart);
        
        // The launching intent must carry extras, since they are used without a null check; a
        // missing string key gives null and a missing long key gives 0.
        Bundle extras = getIntent().getExtras();
        bundle = extras;
        callResult = extras.getString("CallResult");
        phoneCode = extras.getString("PhoneCode");
        startDate = extras.getLong("StartDate");
        endDate = extras.getLong("EndDate");
        
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, ChartActivity.class));
					        
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
	    
	    TextView customTitleText = (TextView)findViewById(R.id.labelTitle);
	    customTitleText.setVisibility(View.VISIBLE);
	    customTitleText.setText("Campaign Report");
	    customTitleText.setTextSize(18f);
	    
	    tabDialer = (Button)findViewById(R.id.tabDialer);	 
	    tabReport = (Button)findViewById(R.id.tabReport);
	    // Large and extra-large screens get the larger selected-report icon; both branches mark
	    // the Report tab as current.
	    if(isTablet(this.getApplicationContext())) {                        
	    	Drawable top = getResources().getDrawable(R.drawable.ic_tab_report_selected_10);
	        tabReport.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
	    } else {
	    	Drawable top = getResources().getDrawable(R.drawable.ic_tab_report_selected);
	        tabReport.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
	    }
	    tabSetting = (Button)findViewById(R.id.tabSetting);
	    
	    tabDialer.setOnClickListener(dialerListener);
	    tabReport.setOnClickListener(reportListener);
	    tabSetting.setOnClickListener(settingListener);
        
	    context = this;
	    	   	    
        mCharView = (WebView) findViewById(R.id.char_view);
        WebSettings webSettings = mCharView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // Universal access from file URLs exists only from API 16, so older devices skip it and
        // keep the default.
        if(Build.VERSION.SDK_INT >= 16) {
           mCharView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        
        mCharView.setBackgroundColor(0);
        mCharView.requestFocusFromTouch();
        
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    
        progressBar = ProgressDialog.show(this, "", "Loading...", true, true);
        mCharView.setWebViewClient(new WebViewClient() {
		    // Loads any followed link inside this WebView; returning true marks the navigation as
		    // handled here.
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        view.loadUrl(url);
		        return true;
		    }
		    @Override
		    public void onPageFinished(WebView view, String url) {
		        if(progressBar.isShowing()) {
		        	progressBar.dismiss();
               }
		    }

		    @Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		  
		         // The single AlertDialog created above is reused for every load error and shows
		         // the error description; OK only closes it.
		         alertDialog.setTitle("Error");
		         alertDialog.setMessage(description);
		         alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int which) {
		                 return;
		             }
		         });
		         alertDialog.show();
		    }
		});
        
        // setLayerType exists from API 11; there the chart view is drawn with a software layer.
        if(Build.VERSION.SDK_INT >= 11) {
           mCharView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
		mCharView.setWebChromeClient(new WebChromeClient());
	    
        callDetails = Helper.callDetails;
        // Requires Helper.callDetails to hold at least one entry, because get(0) throws on an
        // empty list.
        companyId = Helper.callDetails.get(0).getCompanyId();
		
        // Only analyseReport sets urlString, so a fresh instance starts the task; the else branch
        // builds the page from stats already held.
        if(urlString == null) {
        	CampaignChartActivity.UpdateDataTask updateData = new CampaignChartActivity.UpdateDataTask();
        	updateData.execute("");
        } else {
           mCharView.loadDataWithBaseURL(null, getData(urlString, stats), "text/html", "utf-8", null);
        }
	}
	
	/**
	 * Each tab listener starts its target activity and then finishes this one, so Back does not
	 * return to the report.
	 */
	View.OnClickListener dialerListener = new View.OnClickListener(){
 		@Override
 		public void onClick(View v) {
 			Intent intent = new Intent(context, DialerActivity.class);
 			startActivity(intent);
 			finish();
 		}
 	};
 	
 	View.OnClickListener reportListener = new View.OnClickListener(){
 		@Override
 		public void onClick(View v) {
 			Intent intent = new Intent(context, ReportList.class);
 			startActivity(intent);
 			finish();
 		}
 	};
 	
 	View.OnClickListener settingListener = new View.OnClickListener(){
 		@Override
 		public void onClick(View v) {
 			Intent intent = new Intent(context, SettingsActivity.class);
 			startActivity(intent);
 			finish();
 		}
 	};
	
	/**
	 * Runs from doInBackground, off the UI thread; the fields it writes are read by getData in
	 * onPostExecute afterwards.
	 */
	public void analyseReport() {
		CopyOfCallDetailsAnalyser.analyse(callDetails);
		result = CopyOfCallDetailsAnalyser.getResult();
		stats = CopyOfCallDetailsAnalyser.getStatistics();
		urlString = new String[1];
	}
	
	/**
	 * onPreExecute shows the managed dialog on the UI thread, doInBackground runs the analysis off
	 * it, and onPostExecute builds and loads the page, then closes the dialog.
	 */
	private class UpdateDataTask extends AsyncTask<String, ProgressDialog, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(ID_DIALOG_FORM);
        }
 
		@Override
		protected String doInBackground(String... params) {
			analyseReport();
			return null;
		}
 
		@Override
		protected void onPostExecute(String url) {
			mCharView.loadDataWithBaseURL(null, getData(urlString, stats), "text/html", "utf-8", null);
			dismissDialog(ID_DIALOG_FORM);
		}

	}
	
	/**
	 * Loads the page and stats table templates, fills the table's nine placeholders from stats,
	 * inserts it at the STATS_TABLE comment marker, then fills the page placeholders across the
	 * whole page, table included. String.replace throws on a null replacement, so each stats key
	 * must be present. Example: on a normal phone screen {{IS_TABLET}} becomes "false", and with
	 * no outgoing extra {{IS_OUTGOING}} becomes "false".
	 */
	private String getData(String[] imageSrc, Map<String, String> stats){
		String html = "";
		html = Helper.LoadData("report/campaign_report.html", context);			
		String tmp = Helper.LoadData("stats_table.html", context);
		tmp = tmp.replace("{{DATE_RANGE}}", stats.get("dateRange"));
		tmp = tmp.replace("{{TOTAL_CALLS}}", stats.get("totalCalls"));
		tmp = tmp.replace("{{ANSWERED}}", stats.get("answeredCalls"));
		tmp = tmp.replace("{{UNANSWERED}}", stats.get("unansweredCalls"));
		tmp = tmp.replace("{{BUSY}}", stats.get("busyInstances"));
		tmp = tmp.replace("{{UNIQUE}}", stats.get("uniqueInstances"));
		tmp = tmp.replace("{{FAILEDCALLS}}", stats.get("failedCalls"));
		tmp = tmp.replace("{{TOTALMINUTES}}", stats.get("totalMinutes"));
		tmp = tmp.replace("{{AVGDURATION}}", stats.get("avgDuration"));
		
		html = html.replace("<!--{{STATS_TABLE}}-->", tmp);
		html = html.replace("{{COMPANYID}}", String.valueOf(companyId));
		html = html.replace("{{PHONECODE}}", String.valueOf(phoneCode));
		html = html.replace("{{CALLRESULT}}", String.valueOf(callResult));
		html = html.replace("{{STARTDATE}}", String.valueOf(startDate));
		html = html.replace("{{ENDDATE}}", String.valueOf(endDate));
		html = html.replace("{{AJAXURL}}", Helper.getApiUrl(context));
		html = html.replace("{{IS_TABLET}}", String.valueOf(isTablet(context)));
		html = html.replace("{{IS_OUTGOING}}", String.valueOf(bundle.getBoolean("outgoing", false)));
		return html;
	}
	
	/**
	 * Called through showDialog for managed dialogs; it builds an indeterminate, cancelable
	 * Loading dialog for ID_DIALOG_FORM and leaves any other id to the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    if(id == ID_DIALOG_FORM) {
	        ProgressDialog progress = new ProgressDialog(this);
	        dialog = progress;
	        progress.setMessage("Loading...");
	        progress.setIndeterminate(true);
	        progress.setCancelable(true);
	    } 
	    else
	        dialog = super.onCreateDialog(id);

	    return dialog;
	}
	
}
