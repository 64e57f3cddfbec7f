/*
 * Shows a call report for the calls in Helper.callDetails as an HTML page in a WebView. onCreate
 * sets up a custom title, tab buttons and the WebView, then starts UpdateDataTask. The task's
 * background step calls analyseReport, which runs CopyOfCallDetailsAnalyser over the calls and
 * keeps its per-day counts and statistics in the result and stats fields. Its UI step then loads
 * the HTML from getData, which draws a stacked day-of-week column chart with the Google
 * Visualization API, fills a statistics template and adds a per-phone-code table from
 * getPhoneCodeTable.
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
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.googlecode.charts4j.Color;
import com.soltania.twilio.dto.CallDetail;
import com.soltania.twilio.dto.Company;
import com.soltania.twilio.dto.DataQuery;
import com.soltania.twilio.dto.PhoneCode;
import com.soltania.twilio.dto.Value;
import com.soltania.twilio.helper.CopyOfCallDetailsAnalyser;
import com.soltania.twilio.helper.Helper;
import com.soltania.twilio.helper.MapUtil;
import com.soltania.twilio.utility.ChartFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class PhoneCodeChartActivity extends Activity {
	/**
	 * WebView that displays the generated report page.
	 */
	WebView mCharView;
	DataQuery dQuery = new DataQuery();

	ArrayList<Value> values;

	Color clrFC = Color.newColor("FF9900");
	Color clrNA= Color.newColor("DC3912");
	Color clrA= Color.newColor("3366CC");
	Color clrE= Color.newColor("109618");

	/**
	 * Shared id for showDialog in onPreExecute, onCreateDialog and dismissDialog in onPostExecute,
	 * so all three must use this same value.
	 */
	final int ID_DIALOG_FORM = 143;
	
	/**
	 * Calls being reported, taken from Helper.callDetails in onCreate and read by analyseReport
	 * and getPhoneCodeTable.
	 */
	private ArrayList<CallDetail> callDetails;
	private Context context;
	
	/**
	 * Analyser counts keyed by names such as "monCCC", "tueNACC", "sunECC" and "maxDayCC", filled
	 * by analyseReport.
	 */
	private Map<String, Integer> result;
	/**
	 * Analyser statistics strings, such as dateRange and totalCalls, that getData writes into the
	 * stats template.
	 */
	private Map<String, String> stats;
	
	/**
	 * Holds the bar chart URL from drawBarChartByDay once analyseReport has run; onCreate uses
	 * null here to decide that analysis is still needed.
	 */
	private String[] urlString;
	
	/**
	 * Extras of the launching intent; getPhoneCodeTable reads its "outgoing" flag from here.
	 */
	Bundle bundle = null;

	/**
	 * Spinner shown in onCreate and closed by the WebViewClient when a page finishes loading.
	 */
	ProgressDialog progressBar; 

	Button tabDialer, tabReport, tabSetting;
	
	
	
	/**
	 * Counts the device as a tablet when the screen-size bits of the configuration equal 4 or
	 * SCREENLAYOUT_SIZE_LARGE; onCreate uses it to pick the larger selected report-tab icon.
	 */
	public boolean isTablet(Context context) {
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	}

	
	/**
	 * Each tab listener starts its screen and then finishes this activity, so the report does not
	 * stay on the back stack.
	 */
	OnClickListener dialerListener = new OnClickListener() {
        public void onClick(View v) {
        	Intent intent = new Intent(context, DialerActivity.class);
			startActivity(intent);
			finish();
        }
   };
   
   OnClickListener reportListener = new OnClickListener() {
       public void onClick(View v) {
       	Intent intent = new Intent(context, ReportList.class);
			startActivity(intent);
			finish();
       }
  };
  
  OnClickListener settingListener = new OnClickListener() {
      public void onClick(View v) {
      	Intent intent = new Intent(context, SettingsActivity.class);
			startActivity(intent);
			finish();
      }
 };
	
	public PhoneCodeChartActivity() {
		 
	}
	 
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title has to be requested before setContentView; setFeatureInt below then
		// installs the title layout into it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.activity_chart);
		Bundle extras = this.getIntent().getExtras();
	    bundle = extras;
	    // Sends uncaught exceptions on every thread to MyExceptionHandler, built with this
	    // activity and ChartActivity.class.
	    Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, ChartActivity.class));
	    
		 getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		 TextView labelTitle = (TextView) findViewById(R.id.labelTitle);  
		 labelTitle.setVisibility(TextView.VISIBLE);
		 labelTitle.setText("Phone Code Report");
		 labelTitle.setTextSize(18);
		tabDialer = (Button) findViewById(R.id.tabDialer);  
		tabReport = (Button) findViewById(R.id.tabReport);
		if (isTablet(getApplicationContext())) {
			Drawable img = getResources().getDrawable(R.drawable.ic_tab_report_selected_10);  	    
		    tabReport.setCompoundDrawablesWithIntrinsicBounds(null,img, null, null);
	  	} else {
	  		Drawable img = getResources().getDrawable(R.drawable.ic_tab_report_selected);  	    
		    tabReport.setCompoundDrawablesWithIntrinsicBounds(null,img, null, null);
	  	}
		tabSetting = (Button) findViewById(R.id.tabSetting);   
		
		tabDialer.setOnClickListener(dialerListener);
		tabReport.setOnClickListener(reportListener);
		tabSetting.setOnClickListener(settingListener);
		
		// The tab listeners read context only when clicked, so setting it here, after they were
		// created, is early enough.
		this.context = this;
		mCharView = (WebView) findViewById(R.id.char_view);

		WebSettings webSettings = mCharView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		// Fully transparent, so the page's transparent body shows the activity background.
		mCharView.setBackgroundColor(0x00000000);
		mCharView.requestFocusFromTouch();
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	      // Indeterminate and cancelable; it stays up until onPageFinished runs or the user
	      // cancels it.
	      progressBar = ProgressDialog.show(PhoneCodeChartActivity.this, "", "Loading...", true, true);
	      
		mCharView.setWebViewClient(new WebViewClient() {
	        // Keeps link navigation inside this WebView; returning true tells the WebView the load
	        // was handled here.
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            view.loadUrl(url);
	            return true;
	        }
	    
	        public void onPageFinished(WebView view, String url) {
	            if (progressBar.isShowing()) {
	            	progressBar.dismiss();
	            }
	        }
	        
	        
	        // The same AlertDialog is reused for every load error, showing the error description;
	        // its OK button only closes it.
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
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
		
		// Software layer only on API 11 and up, where setLayerType exists; the
		// SuppressLint("NewApi") on onCreate covers this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mCharView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

		mCharView.setWebChromeClient(new WebChromeClient());
		
		callDetails = Helper.callDetails;
		
		
		// urlString is assigned only by analyseReport, so a newly created activity takes the task
		// branch; the else branch renders straight from data already analysed.
		if(urlString == null) {
			UpdateDataTask updateData = new UpdateDataTask();
			updateData.execute("");
		}else {
			mCharView.loadDataWithBaseURL(null, getData(urlString, stats), "text/html", "utf-8", null);
		}
		 
	}
	
	/**
	 * Runs on the task's background thread and must finish before getData, because getData reads
	 * result and stats. The analyser is used statically: analyse first, then the getters.
	 */
	public void analyseReport() {
		CopyOfCallDetailsAnalyser.analyse(callDetails);
		result = CopyOfCallDetailsAnalyser.getResult();
		stats = CopyOfCallDetailsAnalyser.getStatistics();
		urlString = new String[1];
		urlString[0] = drawBarChartByDay(result);
	}
	
	
	private String getData(String[] urls, Map<String, String> stats){
		
		// Each row is [day, answered, unanswered, 0, error], matching the header columns Days,
		// Answered, Unanswered, Busy, Error, so Busy is always 0. Example: monCCC 5, monNACC 2,
		// monECC 1 gives ['Monday',5,2,0,1]. A missing key becomes the text null through
		// String.valueOf.
		String dayOfWeek_ = "['Monday',"+String.valueOf(result.get("monCCC"))+","+String.valueOf(result.get("monNACC"))+",0,"+String.valueOf(result.get("monECC"))+"]," +
				"['Tuesday',"+String.valueOf(result.get("tueCCC"))+","+String.valueOf(result.get("tueNACC"))+",0,"+String.valueOf(result.get("tueECC"))+"]," +
						"['Wednesday',"+String.valueOf(result.get("wedCCC"))+","+String.valueOf(result.get("wedNACC"))+",0,"+String.valueOf(result.get("wedECC"))+"]," +
								"['Thursday',"+String.valueOf(result.get("thuCCC"))+","+String.valueOf(result.get("thuNACC"))+",0,"+String.valueOf(result.get("thuECC"))+"]," +
										"['Friday',"+String.valueOf(result.get("friCCC"))+","+String.valueOf(result.get("friNACC"))+",0,"+String.valueOf(result.get("friECC"))+"]," +
												"['Saturday',"+String.valueOf(result.get("satCCC"))+","+String.valueOf(result.get("satNACC"))+",0,"+String.valueOf(result.get("satECC"))+"]," +
														"['Sunday',"+String.valueOf(result.get("sunCCC"))+","+String.valueOf(result.get("sunNACC"))+",0,"+String.valueOf(result.get("sunECC"))+"]";
		
		// The chart script loads the Google jsapi loader at page load, so the chart needs network
		// access, and drawVisualization_day draws into the visualization_day div once the library
		// is ready. Every stats key replaced below must be present, since String.replace throws on
		// a null replacement. The phone-code rows take the place of a marker comment in their
		// template.
		return "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><style type=\"text/css\">" +
				"table.bottomBorder {" +
				"border-collapse:collapse;" +
				"}" +
				"table.bottomBorder td, table.bottomBorder th {" +
				"border-bottom:0px solid gray;" +
				"padding:7px;" +
				"color:#FFFFFF;" +
				"}" +
				"</style>" +
				"<meta name=\"viewport\" content=\"width=320, initial-scale=1, minimum-scale=1, maximum-scale=1, user-scalable=0\"/><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"/>" +
				"<title>Google Visualization API Sample</title>" +
				"<script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>" +
				"<script type=\"text/javascript\">" +
				"google.load('visualization', '1', {packages: ['columnchart']});" +
				"</script>" +
				
				"<script type=\"text/javascript\">" +
				"function drawVisualization_day() {" +
				"var data = google.visualization.arrayToDataTable([['Days','Answered','Unanswered','Busy','Error']," +
				dayOfWeek_ +
				"]);" +
				"new google.visualization.ColumnChart(document.getElementById('visualization_day'))." +
				"draw(data," +
				"{title:\"Day of Week\",titleTextStyle:{color: '#ffffff'},width:310,height:270,legend: {position: 'none'}," +
				"isStacked:true,backgroundColor:\"transparent\","+
				"vAxis:{baselineColor:'white',textStyle: {color: '#ffffff'}, gridlines: {color: '#ffffff'}},hAxis:{title: \"Days\",baselineColor:'transparent',titleTextStyle: {color: '#ffffff'},textStyle: {color: '#ffffff'}, gridlines: {color: '#ffffff'}},"+
				"is3D:true,axisColor:'white',titleColor:'white',legend:'none'});" +
				"}" +
				"google.setOnLoadCallback(drawVisualization_day);" +
				"</script></head>" +
                 "<!--transparent--><body style=\"font-family: Arial; width:100%; border: 0 none;background-color:transparent; margin:0;\">" +
				 
				 "<!-- <div id=\"visualization\" style=\"width: 400px; height: 400px;\"></div>-->" +
				 "<br><div>" +
				 "<center><b style='color:#ffffff'>Statistics</b></center>" +
				 "<table class=\"bottomBorder\" width=\"310\" height=\"20\"></table>"+new String(Helper.LoadData("stats_table.html", context)).replace("{{DATE_RANGE}}", stats.get("dateRange")).replace("{{TOTAL_CALLS}}", stats.get("totalCalls")).replace("{{ANSWERED}}", stats.get("answeredCalls")).replace("{{UNANSWERED}}", stats.get("unansweredCalls")).replace("{{BUSY}}", stats.get("busyInstances")).replace("{{UNIQUE}}", stats.get("uniqueInstances")).replace("{{FAILEDCALLS}}", stats.get("failedCalls")).replace("{{TOTALMINUTES}}", stats.get("totalMinutes")).replace("{{AVGDURATION}}", stats.get("avgDuration"))+"</div>" +
				 "<div id=\"visualization_day\" style=\"width: 300px; height: 300px;\"></div>" +
				 		new String(Helper.LoadData("phone_code_table.html", context)).replace("<!--{{REPLACE}}-->", getPhoneCodeTable()) +
				"</html>";
		
	}
	
	/**
	 * Returns table rows of phone-code name, count and share of all calls. callDetails must hold
	 * at least one call, because the company is chosen from the first call, and bundle must be
	 * non-null for the outgoing flag.
	 */
	private String getPhoneCodeTable() {
		int total_call_count = callDetails.size();
		 ArrayList<Company> companies = Helper.companies;
		 Map<String, Integer> stats = new LinkedHashMap<String, Integer>();
		 LinkedHashMap<Integer, String> phoneCodes = new LinkedHashMap<Integer, String>(); 
		 // Only the company whose idx equals the first call's company id gives names, each
		 // starting at 0; the outgoing flag picks its outgoing code list over the default one. Two
		 // codes with the same name share one count.
		 for (Company company : companies) {
			 if (callDetails.get(0).getCompanyId().equals(company.getIdx()))  {
				 ArrayList<PhoneCode> phonecodes = new ArrayList<PhoneCode>();
				 if (bundle.getBoolean("outgoing")) {
					 phonecodes = company.getPhoneCodeOutgoing();
				 } else {
					 phonecodes = company.getPhoneCode();
				 }
				for (PhoneCode phoneCodeItem : phonecodes) {
				 phoneCodes.put(Integer.parseInt(phoneCodeItem.getId()), phoneCodeItem.getName());
				 stats.put(phoneCodeItem.getName(),0);
				} 
			 }
		 }
		 for (CallDetail callDetail : callDetails) {
			 // Code 0 is counted under "None" only if the company list has a code by that name. A
			 // nonzero code with no matching name gets a null name, which is never a key of stats,
			 // so it is skipped. parseInt throws on a non-numeric code.
			 int phoneCode = Integer.parseInt(callDetail.getPhoneCode());
			 if (phoneCode != 0) {
				 String phonecode_ =  phoneCodes.get(Integer.parseInt(callDetail.getPhoneCode()));
				 if(stats.containsKey(phonecode_)) {
					 int count = stats.get(phonecode_);
					 // Remove then put stores count+1 under the same name, re-inserting it at the
					 // end of the LinkedHashMap.
					 stats.remove(phonecode_);
					 stats.put(phonecode_, count+1);
				 }
			 } else {
				 if (stats.containsKey("None")) {
					 int count = stats.get("None");
					 stats.remove("None");
					 stats.put("None", count+1);
				 }
			 }
			 
		 }
		 
		
		 StringBuilder html = new StringBuilder();
		 
		 
		 // Rows come in descending count order. The percentage divides by every call, including
		 // skipped ones, so the column can total under 100. Example: 3 of 12 calls gives "3
		 // (25.00%)". Names are HTML-encoded.
		 for (Entry<String, Integer> stat : MapUtil.sortByValueDesc(stats).entrySet())
		 {
			 Float percentage = ((float)stat.getValue()/total_call_count)*100;
		  String tmp_ = String.format("<tr><td>%s</td><td nowrap>%s (%.2f%%)</td></tr>", TextUtils.htmlEncode(String.valueOf(stat.getKey())), stat.getValue(), percentage);
		 html.append(tmp_);
		 }
		 return html.toString();
	}
	
	/**
	 * Builds three seven-day series, Answered, Unanswered and Error, from Monday to Sunday; only
	 * the Answered values carry day labels. result.get("maxDayCC") is passed to
	 * ChartFactory.getBarChartUrl with the series, and the URL is returned for urlString[0].
	 */
	private String drawBarChartByDay(Map<String, Integer> result) {
		ArrayList<Value> valsCC= new ArrayList<Value>();
		valsCC.add(new Value(result.get("monCCC"), clrA, "Answered","Mon"));
		valsCC.add(new Value(result.get("tueCCC"), clrA, "Answered","Tue"));
		valsCC.add(new Value(result.get("wedCCC"), clrA, "Answered","Wed"));
		valsCC.add(new Value(result.get("thuCCC"), clrA, "Answered","Thu"));
		valsCC.add(new Value(result.get("friCCC"), clrA, "Answered","Fri"));
		valsCC.add(new Value(result.get("satCCC"), clrA, "Answered","Sat"));
		valsCC.add(new Value(result.get("sunCCC"), clrA, "Answered","Sun"));
		
		ArrayList<Value> valsNA= new ArrayList<Value>();
		valsNA.add(new Value(result.get("monNACC"), clrNA, "Unanswered"));
		valsNA.add(new Value(result.get("tueNACC"), clrNA, "Unanswered"));
		valsNA.add(new Value(result.get("wedNACC"), clrNA, "Unanswered"));
		valsNA.add(new Value(result.get("thuNACC"), clrNA, "Unanswered"));
		valsNA.add(new Value(result.get("friNACC"), clrNA, "Unanswered"));
		valsNA.add(new Value(result.get("satNACC"), clrNA, "Unanswered"));
		valsNA.add(new Value(result.get("sunNACC"), clrNA, "Unanswered"));
		
		ArrayList<Value> valsEC= new ArrayList<Value>();
		valsEC.add(new Value(result.get("monECC"), clrE, "Error"));
		valsEC.add(new Value(result.get("tueECC"), clrE, "Error"));
		valsEC.add(new Value(result.get("wedECC"), clrE, "Error"));
		valsEC.add(new Value(result.get("thuECC"), clrE, "Error"));
		valsEC.add(new Value(result.get("friECC"), clrE, "Error"));
		valsEC.add(new Value(result.get("satECC"), clrE, "Error"));
		valsEC.add(new Value(result.get("sunECC"), clrE, "Error"));
		
		ArrayList<ArrayList<Value>> allValues = new ArrayList<ArrayList<Value>>();
		allValues.add(valsCC);
		allValues.add(valsNA);
		allValues.add(valsEC);
		
		String barUrl = ChartFactory.getBarChartUrl(allValues, "DAY OF WEEK", result.get("maxDayCC") );
		return barUrl;
	}

	/**
	 * The framework calls this on the first showDialog(ID_DIALOG_FORM) and builds a cancelable
	 * indeterminate spinner; other ids go to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == ID_DIALOG_FORM) {
			dialog = new ProgressDialog(this);
			ProgressDialog progressDialog = (ProgressDialog) dialog;
			progressDialog.setMessage("Loading...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	/**
	 * Takes no real input and returns null; all data passes through the activity's fields.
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
	 protected void onPostExecute(String str) {
		// Runs on the UI thread after doInBackground returns, so result and stats are already set
		// when getData reads them.
		mCharView.loadDataWithBaseURL(null, getData(urlString, stats), "text/html", "utf-8", null);
		dismissDialog(ID_DIALOG_FORM);
	 }
	}
}
