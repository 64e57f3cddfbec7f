/*
 * Shows call statistics for the call records in Helper.callDetails as an HTML page inside a
 * WebView, with a statistics table and three Google Visualization charts (calls by outcome, by
 * weekday, by hour). onCreate sets up the title, the tab bar and the WebView, then starts
 * UpdateDataTask. Its background step, analyseReport, fills the shared result, stats and urlString
 * fields. onPostExecute then passes them to getData, which assembles the page, and loads it into
 * the WebView. The three draw methods turn the same result map into Value series for ChartFactory,
 * and each tab button opens another screen and finishes this one.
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
import com.soltania.twilio.utility.ChartFactory;

import java.util.ArrayList;
import java.util.Map;

/**
 * Activity for the "Answered Vs Unanswered" report screen; the counts it shows depend on the
 * analysis finishing before the page is built, so the page is only loaded from onPostExecute or
 * once urlString is set.
 */
public class ChartActivity extends Activity {

	/**
	 * WebView that shows the generated HTML page.
	 */
	WebView mCharView;
	private Context context;
	Button tabDialer, tabReport, tabSetting;
	/**
	 * Loading dialog shown while the WebView loads the page; onPageFinished dismisses it.
	 */
	ProgressDialog progressBar;
	DataQuery dQuery = new DataQuery();
	/**
	 * Holds the Value list from the latest drawPieChart call.
	 */
	ArrayList<Value> values;
	/**
	 * Counts from the analyser, keyed by names such as "completedCallsCount", "monCCC" or
	 * "h3pNACC"; read by getData and all three draw methods.
	 */
	private Map<String, Integer> result;
	/**
	 * Statistics text from the analyser, keyed by names such as "totalCalls"; each value fills one
	 * placeholder of the stats table template.
	 */
	private Map<String, String> stats;
	/**
	 * Null until analyseReport stores the three chart URLs (pie, by day, by hour); onCreate uses
	 * it to choose between running the analysis and building the page directly.
	 */
	private String[] urlString;
	/**
	 * Colour used for the error slice of the pie chart.
	 */
	Color clrFC = Color.newColor("FF9900");
	/**
	 * Colour for unanswered calls in all three chart series.
	 */
	Color clrNA = Color.newColor("DC3912");
	/**
	 * Colour for answered calls in all three chart series.
	 */
	Color clrA = Color.newColor("3366CC");
	/**
	 * Colour for error calls in the day and hour bar charts.
	 */
	Color clrE = Color.newColor("109618");
	
	/**
	 * Call records taken from Helper.callDetails in onCreate and handed to the analyser.
	 */
	private ArrayList<CallDetail> callDetails;
	
	
	/**
	 * Reports true when the screen size class, masked out of screenLayout, is either 4 or
	 * SCREENLAYOUT_SIZE_LARGE; onCreate uses it to pick the larger selected-report tab icon.
	 */
	public boolean isTablet(Context context) {
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	}
	
	// define view behaviour
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The superclass call comes first, as Android requires for onCreate.
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise the
		// request throws, so this line cannot move below the next one.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_chart);
		// set up exception handling
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, ChartActivity.class));
		// custom title
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		// The title label lives in the custom title layout installed just above, so it can only be
		// found after setFeatureInt.
		TextView customTitleText = (TextView) findViewById(R.id.labelTitle);
		customTitleText.setVisibility(View.VISIBLE);
		customTitleText.setText("Answered Vs Unanswered");
		customTitleText.setTextSize(18);
		
		// These tab buttons are part of the shared tab bar of the activity layout.
		tabDialer = (Button) findViewById(R.id.tabDialer);
	    tabReport = (Button) findViewById(R.id.tabReport);
	    
	    // The report tab is the current one, so it gets the selected icon, in the larger variant
	    // on tablets.
	    if(isTablet(getApplicationContext())){
	    	 Drawable drawableTop = getResources().getDrawable(R.drawable.ic_tab_report_selected_10);
	    	 tabReport.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
	    }else{
	    	 Drawable drawableTop = getResources().getDrawable(R.drawable.ic_tab_report_selected);
	    	 tabReport.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
	    }
	   
	    tabSetting = (Button) findViewById(R.id.tabSetting);
	 
		// Each listener starts its screen and finishes this activity, so this one does not stay on
		// the back stack.
		tabDialer.setOnClickListener(dialerListener);
		tabReport.setOnClickListener(reportListener);
		tabSetting.setOnClickListener(settingListener);
		
		// Stored here so the anonymous listeners and getData can use the activity as a Context.
		this.context = this;
		
		// create web view	
		mCharView = (WebView) findViewById(R.id.char_view);
		// configure settings
		WebSettings webSettings = mCharView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		// JavaScript must be on because the page draws its charts with the Google Visualization
		// loader script.
		webSettings.setJavaScriptEnabled(true);
		// 0x000000 has an alpha of zero, so the WebView itself is transparent, matching the
		// transparent body and chart backgrounds in the HTML.
		mCharView.setBackgroundColor(0x000000);
		// Lets the WebView take focus on touch.
		mCharView.requestFocusFromTouch();
		// A single alert dialog is created up front and reused for every load error reported by
		// the WebView client.
		final AlertDialog alertDialog = new AlertDialog.Builder( this ).create();
		// set progress bar
		progressBar = ProgressDialog.show(this, "", "Loading...", true, true);
		// The client keeps navigation inside this WebView, closes the loading dialog when a page
		// finishes, and shows load errors in the alert dialog.
		mCharView.setWebViewClient(new WebViewClient() {
			// Returning true after loading the URL here means the WebView handles the link itself
			// instead of passing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			
			// Called for each finished page; the isShowing check keeps a second call from
			// dismissing a dialog that is already gone.
			public void onPageFinished(WebView view, String url) {
		       if (progressBar.isShowing()) {
		         progressBar.dismiss();
		       }
		     }
		
		   
		     // Shows the WebView's error description, for example when the chart script cannot be
		     // fetched without a network connection.
		     public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		    	 		alertDialog.setTitle("Error");
		    	 		alertDialog.setMessage(description);
		    	 		// The listener body is empty; pressing OK only closes the dialog, as
		    	 		// AlertDialog buttons do by default.
		    	 		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		    	             public void onClick(DialogInterface dialog, int which) {
		    	                 return;
		    	         } });
		    	 alertDialog.show();
		     }
			
		});
		
		// Disable HW acceleration on API 11 and later
	    if(Build.VERSION.SDK_INT >= 11) {
	      // setLayerType exists only from API 11, so the version check guards older devices, and
	      // @SuppressLint("NewApi") on onCreate silences the lint warning for it.
	      mCharView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
	    }
	    // A default WebChromeClient is attached so the page's JavaScript runs with the standard
	    // browser chrome handling.
	    mCharView.setWebChromeClient(new WebChromeClient());
		
		// Reads the shared static list; the analysis works on whatever it holds when onCreate
		// runs.
		callDetails = Helper.callDetails;
		
		// urlString is null until analyseReport has run, so this selects the background analysis;
		// otherwise the page is built at once from the stored result and stats.
		if(urlString == null){
			UpdateDataTask updateData = new UpdateDataTask();
			// The string argument is not read by doInBackground; execute must run on the UI
			// thread, which onCreate does.
			updateData.execute("");	
		}else{
			mCharView.loadDataWithBaseURL(null, getData(urlString, stats), "text/html", "utf-8", null);
		}
		
		
		
	}

	/**
	 * Runs on the background thread of UpdateDataTask. It calls analyse first and then reads the
	 * result and statistics maps from the same analyser class, so this order must stay. It then
	 * builds the three chart URLs into a new array, assigning urlString before filling it.
	 */
	public void analyseReport(){
		CopyOfCallDetailsAnalyser.analyse(callDetails);
		result = CopyOfCallDetailsAnalyser.getResult();
		stats = CopyOfCallDetailsAnalyser.getStatistics();	    
		urlString = new String[3];	    
		// Index 0 is the pie URL, index 1 the weekday chart, index 2 the hourly chart.
		urlString[0] = drawPieChart(result, "COMPARISON OF CALLS");
		urlString[1] = drawBarChartByDay(result);
	    urlString[2] = drawBarChartByHour(result);
	}
	
	// builds the HTML page with the Google charts and the statistics table
	private String getData(String[] urls, Map<String, String> stats){
		// String.valueOf on an Integer writes the literal text null for a missing key; with
		// completedCallsCount 5 this gives "['Answered',5],". The last row has no trailing comma
		// because it closes the array.
		String pieA = "['Answered'," + String.valueOf(result.get("completedCallsCount")) + "],";
		String pieNA = "['Unanswered'," + String.valueOf(result.get("noAnswerCallsCount")) + "],";
		String pieE = "['Error'," + String.valueOf(result.get("erredCallsCount")) + "]";
		
		// Each day row has five cells matching the header
		// ['Days','Answered','Unanswered','Busy','Error'], with a literal 0 in the Busy column;
		// monCCC 3, monNACC 1 and monECC 2 give "['Monday',3,1,0,2],". Rows run Monday to Sunday
		// and only the Sunday row omits the comma.
		String sunData = "['Monday'," + String.valueOf(result.get("monCCC")) + "," + String.valueOf(result.get("monNACC")) + "," + "0," + String.valueOf(result.get("monECC")) + "],";
    	String monData = "['Tuesday'," + String.valueOf(result.get("tueCCC")) + "," + String.valueOf(result.get("tueNACC")) + "," + "0," + String.valueOf(result.get("tueECC")) + "],";
    	String tueData = "['Wednesday'," + String.valueOf(result.get("wedCCC")) + "," + String.valueOf(result.get("wedNACC")) + "," + "0," + String.valueOf(result.get("wedECC")) + "],";
    	String wedData = "['Thursday'," + String.valueOf(result.get("thuCCC")) + "," + String.valueOf(result.get("thuNACC")) + "," + "0," + String.valueOf(result.get("thuECC")) + "],";
    	String thuData = "['Friday'," + String.valueOf(result.get("friCCC")) + "," + String.valueOf(result.get("friNACC")) + "," + "0," + String.valueOf(result.get("friECC")) + "],";
    	String friData = "['Saturday'," + String.valueOf(result.get("satCCC")) + "," + String.valueOf(result.get("satNACC")) + "," + "0," + String.valueOf(result.get("satECC")) + "],";
    	String satData = "['Sunday'," + String.valueOf(result.get("sunCCC")) + "," + String.valueOf(result.get("sunNACC")) + "," + "0," + String.valueOf(result.get("sunECC")) + "]";
		
		// Hour rows follow the same five-cell layout, one per hour from 12am (keys h12a…) through
		// 11am, then 12pm (h12p…) through 11pm, giving 24 rows; only the 11pm row omits the
		// trailing comma.
		String dyHour = "['12am'," + String.valueOf(result.get("h12aCCC")) + "," + String.valueOf(result.get("h12aNACC")) + "," + "0," + String.valueOf(result.get("h12aECC")) + "],";
    	String hr1 = "['1am'," + String.valueOf(result.get("h1aCCC")) + "," + String.valueOf(result.get("h1aNACC")) + "," + "0," + String.valueOf(result.get("h1aECC")) + "],";
    	String hr2 = "['2am'," + String.valueOf(result.get("h2aCCC")) + "," + String.valueOf(result.get("h2aNACC")) + "," + "0," + String.valueOf(result.get("h2aECC")) + "],";
    	String hr3 = "['3am'," + String.valueOf(result.get("h3aCCC")) + "," + String.valueOf(result.get("h3aNACC")) + "," + "0," + String.valueOf(result.get("h3aECC")) + "],";
    	String hr4 = "['4am'," + String.valueOf(result.get("h4aCCC")) + "," + String.valueOf(result.get("h4aNACC")) + "," + "0," + String.valueOf(result.get("h4aECC")) + "],";
    	String hr5  = "['5am'," + String.valueOf(result.get("h5aCCC")) + "," + String.valueOf(result.get("h5aNACC")) + "," + "0," + String.valueOf(result.get("h5aECC")) + "],";
    	String hr6 = "['6am'," + String.valueOf(result.get("h6aCCC")) + "," + String.valueOf(result.get("h6aNACC")) + "," + "0," + String.valueOf(result.get("h6aECC")) + "],";
    	String hr7 = "['7am'," + String.valueOf(result.get("h7aCCC")) + "," + String.valueOf(result.get("h7aNACC")) + "," + "0," + String.valueOf(result.get("h7aECC")) + "],";
    	String hr8 = "['8am'," + String.valueOf(result.get("h8aCCC")) + "," + String.valueOf(result.get("h8aNACC")) + "," + "0," + String.valueOf(result.get("h8aECC")) + "],";
    	String hr9 = "['9am'," + String.valueOf(result.get("h9aCCC")) + "," + String.valueOf(result.get("h9aNACC")) + "," + "0," + String.valueOf(result.get("h9aECC")) + "],";
    	String hr10  = "['10am'," + String.valueOf(result.get("h10aCCC")) + "," + String.valueOf(result.get("h10aNACC")) + "," + "0," + String.valueOf(result.get("h10aECC")) + "],";
    	String hr11 = "['11am'," + String.valueOf(result.get("h11aCCC")) + "," + String.valueOf(result.get("h11aNACC")) + "," + "0," + String.valueOf(result.get("h11aECC")) + "],";
    	String hr12 = "['12pm'," + String.valueOf(result.get("h12pCCC")) + "," + String.valueOf(result.get("h12pNACC")) + "," + "0," + String.valueOf(result.get("h12pECC")) + "],";
    	String hr13 = "['1pm'," + String.valueOf(result.get("h1pCCC")) + "," + String.valueOf(result.get("h1pNACC")) + "," + "0," + String.valueOf(result.get("h1pECC")) + "],";
    	String hr14 = "['2pm'," + String.valueOf(result.get("h2pCCC")) + "," + String.valueOf(result.get("h2pNACC")) + "," + "0," + String.valueOf(result.get("h2pECC")) + "],";
    	String hr15  = "['3pm'," + String.valueOf(result.get("h3pCCC")) + "," + String.valueOf(result.get("h3pNACC")) + "," + "0," + String.valueOf(result.get("h3pECC")) + "],";
    	String hr16 = "['4pm'," + String.valueOf(result.get("h4pCCC")) + "," + String.valueOf(result.get("h4pNACC")) + "," + "0," + String.valueOf(result.get("h4pECC")) + "],";
    	String hr17 = "['5pm'," + String.valueOf(result.get("h5pCCC")) + "," + String.valueOf(result.get("h5pNACC")) + "," + "0," + String.valueOf(result.get("h5pECC")) + "],";
    	String hr18 = "['6pm'," + String.valueOf(result.get("h6pCCC")) + "," + String.valueOf(result.get("h6pNACC")) + "," + "0," + String.valueOf(result.get("h6pECC")) + "],";
    	String hr19 = "['7pm'," + String.valueOf(result.get("h7pCCC")) + "," + String.valueOf(result.get("h7pNACC")) + "," + "0," + String.valueOf(result.get("h7pECC")) + "],";
    	String hr20 = "['8pm'," + String.valueOf(result.get("h8pCCC")) + "," + String.valueOf(result.get("h8pNACC")) + "," + "0," + String.valueOf(result.get("h8pECC")) + "],";
    	String hr21  = "['9pm'," + String.valueOf(result.get("h9pCCC")) + "," + String.valueOf(result.get("h9pNACC")) + "," + "0," + String.valueOf(result.get("h9pECC")) + "],";
    	String hr22 = "['10pm'," + String.valueOf(result.get("h10pCCC")) + "," + String.valueOf(result.get("h10pNACC")) + "," + "0," + String.valueOf(result.get("h10pECC")) + "],";
    	String hr23  = "['11pm'," + String.valueOf(result.get("h11pCCC")) + "," + String.valueOf(result.get("h11pNACC")) + "," + "0," + String.valueOf(result.get("h11pECC")) + "]";

		// The page loads the Google jsapi script, registers three draw functions with
		// setOnLoadCallback, and places three 300px divs whose ids match the getElementById calls.
		// The viewport is fixed at 320 pixels wide and the column charts at 310 by 270. The
		// statistics table comes from the stats_table.html template, and String.replace throws if
		// any stats value it uses is null, so every key read here must be present in stats.
		return "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" +
				"<style type=\"text/css\">" +
				"table.bottomBorder {border-collapse:collapse;}" +
				"table.bottomBorder td, table.bottomBorder th {border-bottom:0px solid "+
				"gray;" +
				"padding:7px;color:#FFFFFF;}" +
				"</style>" +
			"<meta name=\"viewport\" content=\"width=320, "+
			"initial-scale=1, "+
			"minimum-scale=1, "+
			"maximum-scale=1, "+
			"user-scalable=0\"/>" +
			"<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"/><title>Google Visualization API Sample</title><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>" +
			"<script type=\"text/javascript\">google.load('visualization', '1', {packages: ['columnchart']});</script>" +
			"<script type=\"text/javascript\">function drawVisualization() {var data = google.visualization.arrayToDataTable([['Calls','Count']," + pieA + pieNA + pieE + "]);new google.visualization.PieChart(document.getElementById('visualization')).draw(data, {title:\"Comparison of Calls\"," +
					"titleTextStyle:{color: '#ffffff'},"+
					"legend: {position: 'none'},"+
					"backgroundColor:\"transparent\","+
					"is3D:true,"+
					"axisColor:'white'," +
					"titleColor:'white'," +
				"});}google.setOnLoadCallback(drawVisualization);" +
			
			"function drawVisualization_day() {var data = google.visualization.arrayToDataTable([['Days','Answered','Unanswered','Busy','Error']," + 
																								sunData + monData + tueData + wedData + thuData + friData + satData +
																								"]);new google.visualization.ColumnChart(document.getElementById("+
					"'visualization_day')).draw(data,"+
					"{title:\"Day of Week\","+
					"titleTextStyle:{color: '#ffffff'},"+
					"width:310,"+
					"height:270,"+
					"legend: {position: 'none'},"+
					"isStacked:true,"+
					"backgroundColor:\"transparent\","+
					"vAxis:{baselineColor:'white',textStyle: {color: '#ffffff'}, gridlines: {color: '#ffffff'}},"+
					"hAxis:{title: \"Days\",baselineColor:'transparent',titleTextStyle: {color: '#ffffff'},textStyle: {color: '#ffffff'}, gridlines: {color: '#ffffff'}},"+
				"is3D:true,"+
				"axisColor:'white'," +
				"titleColor:'white'," +
				"legend:'none'" +
				"});}google.setOnLoadCallback(drawVisualization_day);" +
"function drawVisualization_hourly() {var data = google.visualization.arrayToDataTable([['Time','Answered','Unanswered','Busy','Error']," + 
																								dyHour + hr1 + hr2 + hr3 + hr4 + hr5 + hr6 + hr7 + hr8 + hr9 + hr10 + hr11 + hr12 + 
																								hr13 + hr14 + hr15 + hr16 + hr17 + hr18 + hr19 + hr20 + hr21 + hr22 + hr23 +
																								"]);new google.visualization.ColumnChart(document.getElementById("+
"'visualization_hourly')).draw(data, "+
"{title:\"Hourly\","+
"titleTextStyle:{color: '#ffffff'},"+
"width:310,"+
"height:270,"+
"legend: {position: 'none'},"+
"isStacked:true,"+
"backgroundColor:\"transparent\","+
"vAxis: {baselineColor:'white',textStyle: {color: '#ffffff'}, gridlines: {color: '#ffffff'}},"+
"hAxis: {title: \"Hours\",baselineColor:'transparent',titleTextStyle: {color: '#ffffff'},textStyle: {color: '#ffffff'}, gridlines: {color: '#ffffff'}},"+
"is3D:true,"+
"axisColor:'white'," +
"titleColor:'white'," +
"legend:'none'" +
"});}google.setOnLoadCallback(drawVisualization_hourly);"+
"</script></head><!--transparent--><body style=\"margin:0; font-family: Arial; width:100%; border: 0 none;background-color:transparent\"><!-- <div id=\"visualization\" style=\"width: 400px; height: 400px;\"></div>-->" +
"<div><center><b style='color:#ffffff'>Statistics</b></center>" +
Helper.LoadData("stats_table.html", context)
.replace("{{DATE_RANGE}}", stats.get("dateRange"))
.replace("{{TOTAL_CALLS}}", stats.get("totalCalls"))
.replace("{{ANSWERED}}", stats.get("answeredCalls"))
.replace("{{UNANSWERED}}", stats.get("unansweredCalls"))
.replace("{{BUSY}}", stats.get("busyInstances"))
.replace("{{UNIQUE}}",stats.get("uniqueInstances"))
.replace("{{FAILEDCALLS}}",stats.get("failedCalls"))
.replace("{{TOTALMINUTES}}", stats.get("totalMinutes"))
.replace("{{AVGDURATION}}", stats.get("avgDuration"))
+
"</div><br/><div id=\"visualization\" style=\"width: 300px; height: 300px;\"></div> <div id=\"visualization_day\" style=\"width: 300px; height: 300px;\"></div><div id=\"visualization_hourly\" style=\"width: 300px; height: 300px;\"></div>"+ 
"</body></html>";
	    
	}
	
	 /**
	  * Builds one Value per outcome, each labelled with its count, for example "Answered (5)"; the
	  * list is also kept in the values field. The pie's error slice uses clrFC, not clrE.
	  */
	 private String drawPieChart(Map<String, Integer> result, String heading){
		 values = new ArrayList<Value>();
			values.add(new Value(result.get("completedCallsCount"), clrA, "Answered (" + String.valueOf(result.get("completedCallsCount")) + ")"));
			values.add(new Value(result.get("noAnswerCallsCount"), clrNA, "Unanswered (" + String.valueOf(result.get("noAnswerCallsCount")) + ")"));
			values.add(new Value(result.get("erredCallsCount"), clrFC, "Error (" + String.valueOf(result.get("erredCallsCount")) + ")"));
			// Returns whatever string ChartFactory builds from the three values and the heading.
			String pieURL = ChartFactory.getPieChartUrl(values, heading);	
			return pieURL;
	 }	
	
	 /**
	  * Builds three series of seven values each, in the order Mon to Sun: answered, unanswered,
	  * error. Only the answered series carries the day labels; all series must keep the same
	  * length and day order so index i in each refers to the same day.
	  */
	 private String drawBarChartByDay(Map<String, Integer> result){
			ArrayList<Value> valsCC = new ArrayList<Value>();
			valsCC.add(new Value(result.get("monCCC"), clrA, "Answered" , "Mon"));
			valsCC.add(new Value(result.get("tueCCC"), clrA, "Answered", "Tue"));
			valsCC.add(new Value(result.get("wedCCC"), clrA, "Answered", "Wed"));
			valsCC.add(new Value(result.get("thuCCC"), clrA, "Answered", "Thu"));
			valsCC.add(new Value(result.get("friCCC"), clrA, "Answered", "Fri"));
			valsCC.add(new Value(result.get("satCCC"), clrA, "Answered", "Sat"));
			valsCC.add(new Value(result.get("sunCCC"), clrA, "Answered", "Sun"));
			
			ArrayList<Value> valsNA = new ArrayList<Value>();
			valsNA.add(new Value(result.get("monNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("tueNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("wedNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("thuNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("friNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("satNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("sunNACC"), clrNA, "Unanswered"));
			
			ArrayList<Value> valsEC = new ArrayList<Value>();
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
			// The series order in allValues (answered, unanswered, error) is passed as-is,
			// together with the maxDayCC count from the analyser.
			String barUrl = ChartFactory.getBarChartUrl(allValues, "DAY OF WEEK", result.get("maxDayCC"));
			return barUrl;
	 }
	 
	
	 /**
	  * Same layout as the day chart but with 24 entries per series, from 12a through 11p. In the
	  * answered series only even hours get a label such as "2a"; odd hours get an empty string.
	  */
	 private String drawBarChartByHour(Map<String, Integer> result){
			ArrayList<Value> valsCC = new ArrayList<Value>(); // 24
			valsCC.add(new Value(result.get("h12aCCC"), clrA, "Answered", "12a"));
			valsCC.add(new Value(result.get("h1aCCC"), clrA, "Answered", ""));
			valsCC.add(new Value(result.get("h2aCCC"), clrA, "Answered", "2a"));
			valsCC.add(new Value(result.get("h3aCCC"), clrA, "Answered", ""));
			valsCC.add(new Value(result.get("h4aCCC"), clrA, "Answered", "4a"));
			valsCC.add(new Value(result.get("h5aCCC"), clrA, "Answered", ""));
			valsCC.add(new Value(result.get("h6aCCC"), clrA, "Answered", "6a"));
			valsCC.add(new Value(result.get("h7aCCC"), clrA, "Answered", ""));
			valsCC.add(new Value(result.get("h8aCCC"), clrA, "Answered", "8a"));
			valsCC.add(new Value(result.get("h9aCCC"), clrA, "Answered", ""));
			valsCC.add(new Value(result.get("h10aCCC"), clrA, "Answered", "10a"));
			valsCC.add(new Value(result.get("h11aCCC"), clrA, "Answered", ""));
			valsCC.add(new Value(result.get("h12pCCC"), clrA, "Answered", "12p"));
			valsCC.add(new Value(result.get("h1pCCC"), clrA, "Answered", ""));
			valsCC.add(new Value(result.get("h2pCCC"), clrA, "Answered", "2p"));
			valsCC.add(new Value(result.get("h3pCCC"), clrA, "Answered", ""));
			valsCC.add(new Value(result.get("h4pCCC"), clrA, "Answered", "4p"));
			valsCC.add(new Value(result.get("h5pCCC"), clrA, "Answered", ""));
			valsCC.add(new Value(result.get("h6pCCC"), clrA, "Answered", "6p"));
			valsCC.add(new Value(result.get("h7pCCC"), clrA, "Answered", ""));
			valsCC.add(new Value(result.get("h8pCCC"), clrA, "Answered", "8p"));
			valsCC.add(new Value(result.get("h9pCCC"), clrA, "Answered", ""));
			valsCC.add(new Value(result.get("h10pCCC"), clrA, "Answered", "10p"));
			valsCC.add(new Value(result.get("h11pCCC"), clrA, "Answered", ""));
			
			ArrayList<Value> valsNA = new ArrayList<Value>();
			valsNA.add(new Value(result.get("h12aNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h1aNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h2aNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h3aNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h4aNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h5aNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h6aNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h7aNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h8aNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h9aNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h10aNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h11aNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h12pNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h1pNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h2pNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h3pNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h4pNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h5pNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h6pNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h7pNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h8pNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h9pNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h10pNACC"), clrNA, "Unanswered"));
			valsNA.add(new Value(result.get("h11pNACC"), clrNA, "Unanswered"));
			
			ArrayList<Value> valsEC = new ArrayList<Value>();
			valsEC.add(new Value(result.get("h12aECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h1aECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h2aECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h3aECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h4aECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h5aECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h6aECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h7aECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h8aECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h9aECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h10aECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h11aECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h12pECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h1pECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h2pECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h3pECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h4pECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h5pECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h6pECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h7pECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h8pECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h9pECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h10pECC"), clrE, "Error"));
			valsEC.add(new Value(result.get("h11pECC"), clrE, "Error"));
			
			ArrayList<ArrayList<Value>> allValues = new ArrayList<ArrayList<Value>>();
			allValues.add(valsCC);
			allValues.add(valsNA);
			allValues.add(valsEC);
			// Passes the maxHrCC count from the analyser along with the three 24-entry series.
			String barUrl = ChartFactory.getBarChartUrl(allValues, "HOURLY", result.get("maxHrCC"));
			return barUrl;
	 }
	 
	 /**
	  * Id of the managed progress dialog that UpdateDataTask shows and dismisses.
	  */
	 final int ID_DIALOG_FORM = 143;
	 /**
	  * Called by showDialog the first time an id is used. For ID_DIALOG_FORM it builds a
	  * cancelable, indeterminate "Loading..." dialog; any other id falls back to the superclass.
	  */
	 @Override
		protected Dialog onCreateDialog(int id) {
			Dialog dialog = null;
			
			if (id == ID_DIALOG_FORM) {
				
				ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("Loading...");
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				dialog = progressDialog;
				
			} else {
				dialog = super.onCreateDialog(id);
			}
			return dialog;
		}
	 
	 /**
	  * Runs analyseReport off the UI thread and then builds and loads the page on the UI thread.
	  * The String parameter and result types are not used, and doInBackground returns null. Fields
	  * written in the background step are read in onPostExecute, which AsyncTask runs after
	  * doInBackground has finished.
	  */
	 private class UpdateDataTask extends AsyncTask<String, ProgressDialog, String> {
			/**
			 * Before starting background thread Show Progress Dialog
			 * */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Shows the managed dialog before the analysis starts; onPostExecute dismisses it
				// with the same id, and dismissDialog needs the dialog to have been shown first.
				showDialog(ID_DIALOG_FORM);
				
			}

			/**
			 * Analyse the call details in the background
			 * */
			protected String doInBackground(String... args) {

				// Fills result, stats and urlString, which onPostExecute depends on.
				analyseReport();
					
				return null;
				
			}

			/**
			 * After completing background task Dismiss the progress dialog
			 * **/
			protected void onPostExecute(String urlString) {
				// The parameter urlString shadows the field and is always null here, so the field
				// is read through ChartActivity.this. The page is loaded with a null base URL, and
				// the jsapi script is requested by its absolute address.
				mCharView.loadDataWithBaseURL(null, getData(ChartActivity.this.urlString, stats), "text/html", "utf-8", null);
				dismissDialog(ID_DIALOG_FORM);
			}
	 }
	 	
	 /**
	  * Opens the dialer screen and finishes this activity.
	  */
	 View.OnClickListener dialerListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DialerActivity.class);
				startActivity(intent);
				finish();
			}
		 };	 
	 
		
		/**
		 * Opens the report list and finishes this activity, so going back does not return to the
		 * chart.
		 */
		View.OnClickListener reportListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ReportList.class);
					startActivity(intent);
					finish();
				}
		};
				 
		/**
		 * Opens the settings screen and finishes this activity.
		 */
		View.OnClickListener settingListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SettingsActivity.class);
					startActivity(intent);
					finish();
					
				}
		};
}
