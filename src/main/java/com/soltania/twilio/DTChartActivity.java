/*
 * Builds the "Daily Trends" report screen, which shows call counts per weekday and per hour inside
 * a WebView. onCreate reads the date range from the Intent, sets up the tab buttons and the
 * WebView, then starts UpdateDataTask. On a background thread the task runs CallDetailsAnalyser
 * over Helper.callDetails and stores the totals, statistics and per-weekday hourly buckets in
 * fields. Back on the UI thread, getData turns those fields into one HTML page whose embedded
 * script draws stacked column charts, and the page is loaded into the WebView. The page's own
 * prev/next arrows move between the weekly chart and the seven day charts.
 */
package com.soltania.twilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.soltania.twilio.helper.CallDetailsAnalyser;
import com.soltania.twilio.helper.Helper;
import com.soltania.twilio.utility.CallStatusDH;
import com.soltania.twilio.utility.ChartFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

@SuppressWarnings("deprecation")
public class DTChartActivity extends Activity 
{
	/**
	 * Created in the task's onPreExecute and dismissed in onPostExecute, so both steps share this
	 * one field.
	 */
	private ProgressDialog progDialog;
	/**
	 * Weekday totals from CallDetailsAnalyser, keyed by a three-letter day prefix plus "CCC"
	 * (answered), "NACC" (unanswered) or "ECC" (error), for example "monCCC".
	 */
	private Map<String, Integer> result;
	/**
	 * Summary figures from CallDetailsAnalyser, read by key ("totalCalls", "avgDuration" and
	 * others) straight into the HTML table built by getData.
	 */
	private	Map<String, String> stats;
	/**
	 * Maps a weekday number (1 to 7, paired with Sunday to Saturday in analyseReport) to an inner
	 * map of CallStatusDH count holders. It stays null until analyseReport runs.
	 */
	private HashMap<Integer, HashMap<Integer, CallStatusDH>> callStatusDHPool;
	
	/**
	 * Displays the generated HTML page; JavaScript is switched on for it in onCreate.
	 */
	WebView mCharView;
	private Context context;
	
	Button tabDialer, tabReport, tabSetting;
	
	/**
	 * Filled from Intent extras in onCreate and used only to print the date range row in the
	 * generated page.
	 */
	int startDay, startMonth, startYear;
	int endDay, endMonth, endYear;
	
	ArrayList<Value> values;
	/**
	 * Scratch buffers of 24 slots that getTrandChartDayHourInfo fills for one weekday at a time
	 * and getBarChartString then reads. The fields are shared, so each fill must be followed by
	 * its read before the next weekday is loaded.
	 */
	int[] answeredCountTDChart= new int[24];
	int[] UnansweredCountTDChart= new int[24];
	int[] ErrorCountTDChart = new int[24];
	
	/**
	 * Slot 0 holds the weekly chart URL and slots 1 to 7 hold the Sunday to Saturday hourly chart
	 * URLs, as filled by analyseReport.
	 */
	String[] urlString = new String[8];
	
	private ArrayList<CallDetail> callDetails;
	
	DataQuery dQuery = new DataQuery();
	
	Color clrFC = Color.newColor("FF9900");
	/**
	 * The chart builders colour answered values with clrA, unanswered values with clrNA and error
	 * values with clrE.
	 */
	Color clrNA = Color.newColor("DC3912");
	Color clrA = Color.newColor("3366CC");		
	Color clrE = Color.newColor("109618");	
	
	final int ID_DIALOG_DT =  143;
	
	/**
	 * Masks the screen size bits out of screenLayout and treats both the large class and 4 (the
	 * value of SCREENLAYOUT_SIZE_XLARGE) as a tablet. The result chooses the tab icon and the
	 * chart and layout sizes in getData.
	 */
	public boolean isTablet(Context context) {
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	}
	
	/**
	 * Sets up the window, the tabs and the WebView, then starts the background analysis. The chart
	 * only appears once UpdateDataTask finishes and loads HTML into mCharView.
	 */
	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    // The custom title feature must be requested before setContentView, and its layout can
	    // only be set with setFeatureInt after setContentView, so these three calls must stay in
	    // this order.
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setContentView(R.layout.activity_chart);
	    
	    //Error reporting.
	    Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, DTChartActivity.class));
	    
	    //Title bar
	    this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
	    
	    //Set orientation
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    
	    //Set title
	    TextView customTitleText = (TextView) this.findViewById(R.id.labelTitle);
	    customTitleText.setVisibility(View.VISIBLE);
	    customTitleText.setText("Daily Trends");
	    customTitleText.setTextSize(18);
	    
	    Intent i = getIntent();	    
	    // getIntExtra returns 0 for a missing extra, so an Intent without the dates prints 0/0/0
	    // in the date row. The start day is read from the "startDate" key, and the end day from
	    // "endDate".
	    startDay = i.getIntExtra("startDate", 0);
	    startMonth = i.getIntExtra("startMonth", 0);
	    startYear = i.getIntExtra("startYear", 0);
	    
	    endDay = i.getIntExtra("endDate", 0);
	    endMonth = i.getIntExtra("endMonth", 0);
	    endYear = i.getIntExtra("endYear", 0);
	    
	    tabDialer = (Button) this.findViewById(R.id.tabDialer);
	    
	    tabReport = (Button) this.findViewById(R.id.tabReport);
	    // On tablets the selected Report icon comes from a different drawable resource; either way
	    // the icon is placed above the button text.
	    if(isTablet(getApplicationContext()))
	    {
	    	Drawable top = getResources().getDrawable( R.drawable.ic_tab_report_selected_10);
	    	tabReport.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
	    }
	    else
	    {
	    	Drawable top = getResources().getDrawable( R.drawable.ic_tab_report_selected);
	    	tabReport.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
	    }
	    tabSetting = (Button) this.findViewById(R.id.tabSetting);
	    
	    tabDialer.setOnClickListener(dialerListener);
	    tabReport.setOnClickListener(reportListener);
	    tabSetting.setOnClickListener(settingListener);
	    
	    // The listeners and the task's ProgressDialog use this field, so it must be set before the
	    // task is executed below.
	    context = this;
	    mCharView = (WebView)findViewById(R.id.char_view);
		
		// Setting web view properties.
		WebSettings webSettings = mCharView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		// Must stay on, because the generated page draws its charts and switches days only through
		// script.
		webSettings.setJavaScriptEnabled(true);
		// Makes the WebView transparent (all-zero ARGB), so the page body, which also asks for a
		// transparent background, shows the activity behind it.
		mCharView.setBackgroundColor(0x00000000);
		
		/**
		 * Uses software rendering for the web view.
		 * */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	        mCharView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		/**
		 * Sets focus on the web view.
		 * */
		mCharView.requestFocusFromTouch();
		
		/**
		 * Sets Web View Client and Web Chrome Client.
		 * */
		mCharView.setWebViewClient(new WebViewClient());
		// With a WebViewClient set, links open inside this WebView rather than being handed to
		// another app; the WebChromeClient lets the page's script run its dialogs and progress.
		mCharView.setWebChromeClient(new WebChromeClient());
		
		// Reads the call list from a static field on Helper; analyseReport later passes this list
		// to CallDetailsAnalyser on the background thread.
		callDetails = Helper.callDetails;
		// A new activity instance always starts with this field null, so each onCreate starts one
		// analysis task.
		if(callStatusDHPool==null)
		{
			UpdateDataTask t = new UpdateDataTask();
			t.execute("");
		}
		
	}
	
	/**
	 * Opens the dialer and then finishes this screen; FLAG_ACTIVITY_CLEAR_TOP brings back an
	 * existing DialerActivity in the task and removes the activities above it, instead of stacking
	 * a new copy.
	 */
	View.OnClickListener dialerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	Intent intent = new Intent(context, DialerActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  	      	startActivity(intent);
  	      	finish();
        }
    };
    
    /**
     * Goes back to the report list in the same way, clearing the activities above an existing
     * ReportList and finishing this screen.
     */
    View.OnClickListener reportListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	Intent intent = new Intent(context, ReportList.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  	      	startActivity(intent);
  	      	finish();
        }
    };
    
    /**
     * Opens settings with the same clear-top and finish pattern used by the other two tabs.
     */
    View.OnClickListener settingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	Intent intent = new Intent(context, SettingsActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      	startActivity(intent);
	      	finish();
        }
    };
    
    /**
     * Runs on the UpdateDataTask background thread. It fills result, stats and callStatusDHPool,
     * which getData reads later on the UI thread, and stores chart URLs in urlString.
     */
    public void analyseReport()
	{
    	// analyse must run before the three getters, because the getters return what this call
    	// computed.
    	CallDetailsAnalyser.analyse(callDetails);
		result = CallDetailsAnalyser.getResult();
		stats = CallDetailsAnalyser.getStatistics();
		callStatusDHPool = CallDetailsAnalyser.getCallStatusDH();
		
		urlString[0] = drawBarChartByDay(result);
		// Weekday numbers 1 through 7 are paired with Sunday through Saturday; getData uses the
		// same numbering when it calls getTrandChartDayHourInfo.
		urlString[1] = drawBarChartByHour(callStatusDHPool, 1, "SUNDAY");
		urlString[2] = drawBarChartByHour(callStatusDHPool, 2, "MONDAY");
		urlString[3] = drawBarChartByHour(callStatusDHPool, 3, "TUESDAY");
		urlString[4] = drawBarChartByHour(callStatusDHPool, 4, "WEDNESDAY");
		urlString[5] = drawBarChartByHour(callStatusDHPool, 5, "THRUSDAY");
		urlString[6] = drawBarChartByHour(callStatusDHPool, 6, "FRIDAY");
		urlString[7] = drawBarChartByHour(callStatusDHPool, 7, "SATURDAY");
	}
    
    /**
     * Copies one weekday's answered, unanswered and error counts into the three 24-slot field
     * arrays, so that getBarChartString can print them. Each slot is the entry's position in the
     * inner map's iteration order, not its key. If there are fewer than 24 entries, the later
     * slots keep values from the previous call; more than 24 entries would overflow the arrays.
     */
    public void getTrandChartDayHourInfo(int weekDay)
	{
	    int maxVal;
		int max = 0;
		int hr = 0;
		CallStatusDH csx;
		
		// A weekday number missing from callStatusDHPool returns null here, and the iterator call
		// then throws NullPointerException.
		HashMap<Integer, CallStatusDH> v = callStatusDHPool.get(weekDay);
		Iterator<Entry<Integer, CallStatusDH>> entries = v.entrySet().iterator();
		while (entries.hasNext()) 
		{
		    Entry<Integer, CallStatusDH> entry = entries.next();
		    csx = entry.getValue();
			
		    answeredCountTDChart[hr] = csx.getAnsweredCount();
			UnansweredCountTDChart[hr] = csx.getUnansweredCount();
			ErrorCountTDChart[hr] = csx.getErrorCount();
			hr++;
			
			// Sums the stacked bar height for this hour and keeps the largest one in max. For
			// example, counts of 3, 1 and 2 give 6.
			maxVal = csx.getAnsweredCount()+csx.getUnansweredCount()+ csx.getErrorCount();
			if(max<maxVal)
			{
				max = maxVal;
			}
		}
	}
    
    /**
     * Returns the body of a JavaScript array literal for one day's hourly chart, with a header row
     * and 24 rows from '12am' to '11pm'. It reads the arrays that getTrandChartDayHourInfo filled
     * last. The Busy column is always the literal 0, and the trailing ");" closes the "new Array("
     * that the caller writes before this string.
     */
    String getBarChartString()
    {
    	return "['Time','Answered','Unanswered','Busy','Error'],"
			+"['12am',"+answeredCountTDChart[0]+","+UnansweredCountTDChart[0]+",0,"+ErrorCountTDChart[0]+"],"  
			+"['1am',"+answeredCountTDChart[1]+","+UnansweredCountTDChart[1]+",0,"+ErrorCountTDChart[1]+"],"
			+"['2am',"+answeredCountTDChart[2]+","+UnansweredCountTDChart[2]+",0,"+ErrorCountTDChart[2]+"],"
			+"['3am',"+answeredCountTDChart[3]+","+UnansweredCountTDChart[3]+",0,"+ErrorCountTDChart[3]+"],"
			+"['4am',"+answeredCountTDChart[4]+","+UnansweredCountTDChart[4]+",0,"+ErrorCountTDChart[4]+"],"
			+"['5am',"+answeredCountTDChart[5]+","+UnansweredCountTDChart[5]+",0,"+ErrorCountTDChart[5]+"],"
			+"['6am',"+answeredCountTDChart[6]+","+UnansweredCountTDChart[6]+",0,"+ErrorCountTDChart[6]+"],"
			+"['7am',"+answeredCountTDChart[7]+","+UnansweredCountTDChart[7]+",0,"+ErrorCountTDChart[7]+"],"
			+"['8am',"+answeredCountTDChart[8]+","+UnansweredCountTDChart[8]+",0,"+ErrorCountTDChart[8]+"],"
			+"['9am',"+answeredCountTDChart[9]+","+UnansweredCountTDChart[9]+",0,"+ErrorCountTDChart[9]+"],"
			+"['10am',"+answeredCountTDChart[10]+","+UnansweredCountTDChart[10]+",0,"+ErrorCountTDChart[10]+"],"
			+"['11am',"+answeredCountTDChart[11]+","+UnansweredCountTDChart[11]+",0,"+ErrorCountTDChart[11]+"],"
			+"['12pm',"+answeredCountTDChart[12]+","+UnansweredCountTDChart[12]+",0,"+ErrorCountTDChart[12]+"],"
			+"['1pm',"+answeredCountTDChart[13]+","+UnansweredCountTDChart[13]+",0,"+ErrorCountTDChart[13]+"],"
			+"['2pm',"+answeredCountTDChart[14]+","+UnansweredCountTDChart[14]+",0,"+ErrorCountTDChart[14]+"],"
			+"['3pm',"+answeredCountTDChart[15]+","+UnansweredCountTDChart[15]+",0,"+ErrorCountTDChart[15]+"],"
			+"['4pm',"+answeredCountTDChart[16]+","+UnansweredCountTDChart[16]+",0,"+ErrorCountTDChart[16]+"],"
			+"['5pm',"+answeredCountTDChart[17]+","+UnansweredCountTDChart[17]+",0,"+ErrorCountTDChart[17]+"],"
			+"['6pm',"+answeredCountTDChart[18]+","+UnansweredCountTDChart[18]+",0,"+ErrorCountTDChart[18]+"],"
			+"['7pm',"+answeredCountTDChart[19]+","+UnansweredCountTDChart[19]+",0,"+ErrorCountTDChart[19]+"],"
			+"['8pm',"+answeredCountTDChart[20]+","+UnansweredCountTDChart[20]+",0,"+ErrorCountTDChart[20]+"],"
			+"['9pm',"+answeredCountTDChart[21]+","+UnansweredCountTDChart[21]+",0,"+ErrorCountTDChart[21]+"],"
			+"['10pm',"+answeredCountTDChart[22]+","+UnansweredCountTDChart[22]+",0,"+ErrorCountTDChart[22]+"],"
			+"['11pm',"+answeredCountTDChart[23]+","+UnansweredCountTDChart[23]+",0,"+ErrorCountTDChart[23]+"]"
			+");";
    }
	
	/**
	 * Builds the whole page on the UI thread from result, stats, callStatusDHPool and the date
	 * fields. It writes one data array for the week and seven hourly arrays, a draw function,
	 * prev/next navigation over those arrays, a statistics table and the chart container. The urls
	 * argument is not read here.
	 */
	private String getData(String[] urls,  Map<String, String> stats){
		StringBuilder sb = new StringBuilder();
		sb.append( "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">");
		sb.append( "<html xmlns=\"http://www.w3.org/1999/xhtml\">");
		sb.append( "<head>");
		sb.append( "<style type=\"text/css\">");
		sb.append( "*{ -webkit-touch-callout: none; -webkit-user-select: none; /* Disable selection/Copy of UIWebView */ }");
		sb.append( "</style>");
		sb.append( "<style type=\"text/css\">");
		sb.append( "body { margin:0px; }");
		sb.append( "table.bottomBorder { border-collapse:collapse; margin-left:5px; }");
		sb.append( "table.bottomBorder td, table.bottomBorder th { margin-bottom:0px; border-bottom:0px solid gray;padding:0px; color:#FFFFFF;}");
		sb.append( "#td1 {background-color:#999999; border-radius:20px;}" );
		sb.append( ".table_cell{margin:10px 0px;}" );
		sb.append( "</style>");
		sb.append( "<meta name=\"viewport\" content=\"width=320, initial-scale=1, minimum-scale=1, maximum-scale=1, user-scalable=0\"/>");
		sb.append( "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"/>");
		sb.append( "<title>Google Visualization API Sample</title>");
		// The chart library is loaded from Google's jsapi over the network when the page opens, so
		// the charts need connectivity, while the table and images render without it.
		sb.append( "<script type=\"text/javascript\" src=\"http://www.google.com/jsapi\"></script>");
		sb.append( "<script type=\"text/javascript\">");
		sb.append( "google.load('visualization', '1', {packages: ['columnchart']});");
		sb.append( "</script>");
		sb.append( "<script type=\"text/javascript\">");
		sb.append( "var index = 0;" );
		// Must stay in step with arrAllArray below: index 0 is the weekly view and indexes 1 to 7
		// are Sunday to Saturday. nextDay and prevDay use one shared index for both arrays.
		sb.append( "var arrDays = new Array(\"DAILY TRENDS\",\"SUNDAY\",\"MONDAY\",\"TUESDAY\",\"WEDNESDAY\",\"THURSDAY\",\"FRIDAY\",\"SATURDAY\");" );
		sb.append( "var arrDailyTrends = new Array(['Days','Answered','Unanswered','Busy','Error'],"); 
		// String.valueOf receives an Integer here, so a missing key is written as the JavaScript
		// literal null instead of throwing. The week rows run Monday to Sunday, while the hourly
		// arrays start with Sunday.
		sb.append( "['Monday',"+String.valueOf(result.get("monCCC"))+","+String.valueOf(result.get("monNACC"))+",0,"+String.valueOf(result.get("monECC"))+"],");
		sb.append( "['Tuesday',"+String.valueOf(result.get("tueCCC"))+","+String.valueOf(result.get("tueNACC"))+",0,"+String.valueOf(result.get("tueECC"))+"],");
		sb.append( "['Wednesday',"+String.valueOf(result.get("wedCCC"))+","+String.valueOf(result.get("wedNACC"))+",0,"+String.valueOf(result.get("wedECC"))+"],");
		sb.append( "['Thursday',"+String.valueOf(result.get("thuCCC"))+","+String.valueOf(result.get("thuNACC"))+",0,"+String.valueOf(result.get("thuECC"))+"],");
		sb.append( "['Friday',"+String.valueOf(result.get("friCCC"))+","+String.valueOf(result.get("friNACC"))+",0,"+String.valueOf(result.get("friECC"))+"],");
		sb.append( "['Saturday',"+String.valueOf(result.get("satCCC"))+","+String.valueOf(result.get("satNACC"))+",0,"+String.valueOf(result.get("satECC"))+"],"); 
		sb.append( "['Sunday',"+String.valueOf(result.get("sunCCC"))+","+String.valueOf(result.get("sunNACC"))+",0,"+String.valueOf(result.get("sunECC"))+"]" );
		sb.append( ");");
		
		// Each fill must come right before its getBarChartString call, because both work through
		// the same shared field arrays.
		getTrandChartDayHourInfo(1); 
		sb.append( "var arrSunday = new Array("+getBarChartString());
		
		getTrandChartDayHourInfo(2); 
		sb.append( "var arrMonday = new Array("+getBarChartString());
		
		getTrandChartDayHourInfo(3); 
		sb.append( "var arrTuesday = new Array("+getBarChartString());
		
		getTrandChartDayHourInfo(4); 
		sb.append( "var arrWednesday = new Array("+getBarChartString());
		
		getTrandChartDayHourInfo(5); 
		sb.append( "var arrThursday = new Array("+getBarChartString());
		
		getTrandChartDayHourInfo(6); 
		sb.append( "var arrFriday = new Array("+getBarChartString());
		
		getTrandChartDayHourInfo(7); 
		sb.append( "var arrSaturday = new Array("+getBarChartString());
		
		// Puts the weekly array first and then the seven day arrays, matching the order of
		// arrDays.
		sb.append( "var arrAllArray = new Array(arrDailyTrends,arrSunday,arrMonday,arrTuesday,arrWednesday,arrThursday,arrFriday,arrSaturday);" );
		
		
		sb.append( "function drawVisualization(arr)");
		sb.append( "{");
		sb.append( "var data = google.visualization.arrayToDataTable(arr);");
		sb.append( "new google.visualization.ColumnChart(document.getElementById('visualization')).draw(data, {");
		sb.append( "colors: ['#344BC8','#BF3000','#EC8C00','#338600'],");
		// The chart size is set inside the draw options, 410 by 350 on tablets and 310 by 270
		// otherwise. These sizes match the container widths chosen at the end of the page.
		if(isTablet(getApplicationContext()))
		{
			sb.append( "width:410,");
			sb.append( "height:350,");
		}
		else
		{
			sb.append( "width:310,");
			sb.append( "height:270,");
		}
		// The axis title is the first header cell of the array being drawn, so it reads 'Days' for
		// the weekly chart and 'Time' for a day chart.
		sb.append( "hAxis: {title: arr[0][0]},");
		sb.append( "isStacked:true,");
		sb.append( "backgroundColor:\"transparent\",");
		sb.append( "is3D:true,");
		sb.append( "axisColor:'white',");
		sb.append( "titleColor:'white',");
		sb.append( "legend:'none'");
		sb.append( "});}");
		
		// Stops at index 7 (Saturday), so pressing next on the last chart does nothing; prevDay
		// likewise stops at 0, the weekly view.
		sb.append( "function nextDay()");
		sb.append( "{");
		sb.append( "if(index < 7)");
		sb.append( "{");
		sb.append( "index++;");
		sb.append( "document.getElementById(\"day\").innerHTML=arrDays[index];");
		sb.append( "drawVisualization(arrAllArray[index]);");
		sb.append( "}");
		sb.append( "}");
		
		sb.append( "function prevDay()");
		sb.append( "{");
		sb.append( "if(index > 0){");
		sb.append( "index--;");
		sb.append( "document.getElementById(\"day\").innerHTML=arrDays[index];");
		sb.append( "drawVisualization(arrAllArray[index]);");
		sb.append( "}");
		sb.append( "}");
		sb.append( "</script>");
		sb.append( "</head>");
		// The weekly array is drawn when the page loads, which matches the index starting at 0 and
		// the "DAILY TRENDS" label.
		sb.append( "<body style=\"font-family: Arial; width:100%; margin:0; border: 0 none; background-color:transparent\" onload=\"drawVisualization(arrDailyTrends)\">");
		sb.append( "<div>");
		sb.append( "<table class=\"bottomBorder\" width=\"310\" height=\"270\">");
		sb.append( "<tr class=\"table_cell\">");
		sb.append( "<td>Date Created</td>");
		// Prints the dates as month/day/year for the start and end of the range, using the values
		// read from the Intent.
		sb.append( "<td> "+startMonth+"/"+startDay+"/"+startYear+" -"+endMonth+"/"+endDay+"/"+endYear+"</td>");
		sb.append( "<td></td></tr>");
		// A missing stats key is joined into the string as the text "null", not an exception.
		sb.append( "<tr></tr> <tr><td>Total Calls:</td><td>"+stats.get("totalCalls")+"</td></tr>"); 
		sb.append( "<tr><td>Answered Calls:</td><td>"+stats.get("answeredCalls")+"</td></tr>");
		sb.append( "<tr><td>Unansered Calls:</td><td>"+stats.get("unansweredCalls")+"</td></tr>");
		sb.append( "<tr><td>Busy:</td><td>"+stats.get("busyInstances")+"</td></tr>");
		sb.append( "<tr><td>Unique:</td><td>"+stats.get("uniqueInstances")+"</td></tr>");
		sb.append( "<tr><td>Failed:</td><td>"+stats.get("failedCalls")+"</td></tr>");
		sb.append( "<tr><td>Total Minutes:</td><td>"+stats.get("totalMinutes")+"</td></tr>");
		sb.append( "<tr><td>Avg. Duration:</td><td>"+stats.get("avgDuration")+"</td></tr></table>");
		sb.append( "<br/>");
		sb.append( "<img style='width:100%;' src=\"file:///android_res/drawable/dt_image.png\"/>");
		sb.append( "</div>");
		
		// Both branches open the same three nested divs and differ only in sizes, so the three
		// closing tags after the if/else match either branch. The middle div carries id "day",
		// which nextDay and prevDay rewrite.
		if(isTablet(getApplicationContext()))
		{
		    sb.append( "<div style=\"width:100%; height:42px;\">");
			sb.append( "<div style=\"width:60; height:42px;\">" );
			sb.append( "<div style=\"width:100%; height:42px;  background-color:#000000;\" >" );
			sb.append( "<div style=\"width:42px; height:42px; float:left;\" onclick=\"prevDay()\"><img src=\"file:///android_res/drawable/left_arrow.png\"/></div>"); 
			sb.append( "<div id=\"day\" style=\" width:500px; float:left; margin-top:14px; font-family:Arial, Helvetica, sans-serif; font-weight:700; color:#fff; font-size:14px; text-align:center;\">DAILY TRENDS</div>");
			sb.append( "<div style=\"width:42px; height:42px; float:right;\" onclick=\"nextDay()\"><img src=\"file:///android_res/drawable/right_arrow.png\"  /></div>");
		}
		else
		{
			sb.append( "<div style=\"width:100%; height:42px;\">");
			sb.append( "<div style=\"width:100%; height:42px;\">" );
			sb.append( "<div style=\"width:100%; height:42px;  background-color:#000000;\" >" );
			sb.append( "<div style=\"width:42px; height:42px; float:left;\" onclick=\"prevDay()\"><img src=\"file:///android_res/drawable/left_arrow.png\"/></div>"); 
			sb.append( "<div id=\"day\" style=\" width:226px; float:left; margin-top:14px; font-family:Arial, Helvetica, sans-serif; font-weight:700; color:#fff; font-size:14px; text-align:center;\">DAILY TRENDS</div>");
			sb.append( "<div style=\"width:42px; height:42px; float:right;\" onclick=\"nextDay()\"><img src=\"file:///android_res/drawable/right_arrow.png\"  /></div>");
		}
		sb.append( "</div>");
		sb.append( "</div>");
		sb.append( "</div>");
		
		
		// This div is where drawVisualization places the chart; its width must match the chart
		// width chosen earlier for the same device class.
		if(isTablet(getApplicationContext()))
		{
			sb.append( "<div id=\"visualization\" style=\"width: 410px; height: 500px;margin:0px auto\"></div>");
		}
		else
		{
			sb.append( "<div id=\"visualization\" style=\"width: 310px; height: 270px;margin:0px auto\"></div>");
		}
		sb.append( "</body>");
		sb.append( "</html>");
		return sb.toString();
	}
	
	/**
	 * Builds three series of seven Values, one each for answered, unanswered and error calls from
	 * Monday to Sunday. Only the answered series carries the day labels. It passes the largest
	 * stacked day total as max to ChartFactory and returns the URL that comes back.
	 */
	private String drawBarChartByDay(Map<String, Integer> result)
	{		 
	        ArrayList<Value> valsCC = new ArrayList<Value>();
	        valsCC.add(new Value(result.get("monCCC") , clrA,"Answered", "Mon"));
		    valsCC.add(new Value(result.get("tueCCC") , clrA,"Answered","Tue"));
		    valsCC.add(new Value(result.get("wedCCC"), clrA,"Answered", "Wed"));
	        valsCC.add(new Value(result.get("thuCCC"), clrA,"Answered", "Thu"));
	        valsCC.add(new Value(result.get("friCCC"), clrA,"Answered", "Fri"));
	        valsCC.add(new Value(result.get("satCCC"), clrA,"Answered", "Sat"));
	        valsCC.add(new Value(result.get("sunCCC"), clrA,"Answered", "Sun"));
	        
	        ArrayList<Value> valsNA = new ArrayList<Value>();
	        valsNA.add(new Value(result.get("monNACC") , clrNA,"Unanswered"));
		    valsNA.add(new Value(result.get("tueNACC") , clrNA,"Unanswered"));
		    valsNA.add(new Value(result.get("wedNACC"), clrNA,"Unanswered"));
	        valsNA.add(new Value(result.get("thuNACC"), clrNA,"Unanswered"));
	        valsNA.add(new Value(result.get("friNACC"), clrNA,"Unanswered"));
	        valsNA.add(new Value(result.get("satNACC"), clrNA,"Unanswered"));
	        valsNA.add(new Value(result.get("sunNACC"), clrNA,"Unanswered"));
	        
	        ArrayList<Value> valsEC = new ArrayList<Value>();
	        valsEC.add(new Value(result.get("monECC") , clrE,"Error"));
		    valsEC.add(new Value(result.get("tueECC") , clrE,"Error"));
		    valsEC.add(new Value(result.get("wedECC"), clrE,"Error"));
	        valsEC.add(new Value(result.get("thuECC"), clrE,"Error"));
	        valsEC.add(new Value(result.get("friECC"), clrE,"Error"));
	        valsEC.add(new Value(result.get("satECC"), clrE,"Error"));
	        valsEC.add(new Value(result.get("sunECC"), clrE,"Error"));
	        
	        int count = 0;
	        int max=0;
	        int countArr[] = new int[7];
	        // Adding the Integer values unboxes them, so a missing key throws NullPointerException
	        // here. For example, Monday counts of 5, 2 and 1 give countArr[0] = 8.
	        countArr[0]= result.get("monCCC")+result.get("monNACC")+result.get("monECC");
	        countArr[1]= result.get("tueCCC")+result.get("tueNACC")+result.get("tueECC");
	        countArr[2]= result.get("wedCCC")+result.get("wedNACC")+result.get("wedECC");
	        countArr[3]= result.get("thuCCC")+result.get("thuNACC")+result.get("thuECC");
	        countArr[4]= result.get("friCCC")+result.get("friNACC")+result.get("friECC");
	        countArr[5]= result.get("satCCC")+result.get("satNACC")+result.get("satECC");
	        countArr[6]= result.get("sunCCC")+result.get("sunNACC")+result.get("sunECC");
	        
	        // Keeps the largest day total. With totals of 8, 3, 0, 4, 2, 6 and 1, max ends at 8;
	        // if every day is 0, max stays 0.
	        for (int i = 0; i < countArr.length; ++i) 
	        {
	        	count=countArr[i];
	            if (max < count) max = count;
	        }
	        
	        ArrayList<ArrayList<Value>> allValues = new ArrayList<ArrayList<Value>>(); 
	        allValues.add(valsCC); 
	        allValues.add(valsNA); 
	        allValues.add(valsEC);
	        
	        // The series are added in the order answered, unanswered, error, which sets their
	        // order in the list handed to ChartFactory.
	        String barUrl  = ChartFactory.getBarChartUrl(allValues, "DAY OF WEEK", max);
	        
	        return barUrl;
	}
	
	/**
	 * Builds the same three series for one weekday from its hourly CallStatusDH entries and passes
	 * the largest stacked hour total as the scale value. Labels come from getHour, called with the
	 * entry's position in iteration order.
	 */
	private String drawBarChartByHour(HashMap<Integer, HashMap<Integer, CallStatusDH>> callStatusDHPool,  int wkDay, String label)
	{
		ArrayList<Value> valsCC = new ArrayList<Value>();
        ArrayList<Value> valsNA = new ArrayList<Value>();
        ArrayList<Value> valsEC = new ArrayList<Value>();
        
        int max = 0;
		int maxVal;
		int hr = 0;
		CallStatusDH csx;
		// As in getTrandChartDayHourInfo, a weekday with no inner map makes the next line throw
		// NullPointerException.
		HashMap<Integer, CallStatusDH> csdh = callStatusDHPool.get(wkDay);
		Iterator<Entry<Integer, CallStatusDH>> entries = csdh.entrySet().iterator();
		while (entries.hasNext()) 
		{
		    Entry<Integer, CallStatusDH> entry = entries.next();
		    csx = entry.getValue();
			
	        // All three series get the label from the same getHour(hr) call, where hr counts
	        // entries in iteration order starting at 0.
	        valsCC.add(new Value(csx.getAnsweredCount() , clrA,"Answered", csx.getHour(hr)));
	        valsNA.add(new Value(csx.getUnansweredCount() , clrNA,"Unanswered", csx.getHour(hr)));
	        valsEC.add(new Value(csx.getErrorCount() , clrE,"Error", csx.getHour(hr)));
	        hr++;
	        			
			// For example, hours with totals 2, 7 and 4 leave max at 7, and that value goes to
			// ChartFactory with the label.
			maxVal = csx.getAnsweredCount()+csx.getUnansweredCount()+ csx.getErrorCount();
			if(max<maxVal)
			{
				max = maxVal;
			}
		}	        
	     
	    ArrayList<ArrayList<Value>> allValues = new ArrayList<ArrayList<Value>>(); 
	    allValues.add(valsCC); 
	    allValues.add(valsNA); 
	    allValues.add(valsEC);
	    
	    String barUrl  = ChartFactory.getBarChartUrl(allValues, label, max);
	    
	    return barUrl;
	}
	
	private String drawBarChartByHour_k(Map<String, Integer> result)
	{
		ArrayList<Value> valsCC = new ArrayList<Value>();
	    valsCC.add(new Value(result.get("h12aCCC") , clrA,"Answered", "12a"));
	    valsCC.add(new Value(result.get("h1aCCC") , clrA,"Answered",""));
	    valsCC.add(new Value(result.get("h2aCCC"), clrA,"Answered", "2a"));
        valsCC.add(new Value(result.get("h3aCCC"), clrA,"Answered", ""));
        valsCC.add(new Value(result.get("h4aCCC"), clrA,"Answered", "4a"));
        valsCC.add(new Value(result.get("h5aCCC"), clrA,"Answered", ""));
        valsCC.add(new Value(result.get("h6aCCC"), clrA,"Answered", "6a"));
        valsCC.add(new Value(result.get("h7aCCC"), clrA,"Answered", ""));
        valsCC.add(new Value(result.get("h8aCCC"), clrA,"Answered", "8a"));
        valsCC.add(new Value(result.get("h9aCCC"), clrA,"Answered", ""));
        valsCC.add(new Value(result.get("h10aCCC"), clrA,"Answered", "10a"));
        valsCC.add(new Value(result.get("h11aCCC"), clrA,"Answered", ""));
        valsCC.add(new Value(result.get("h12pCCC"), clrA,"Answered", "12p"));
        valsCC.add(new Value(result.get("h1pCCC"), clrA,"Answered", ""));
        valsCC.add(new Value(result.get("h2pCCC"), clrA,"Answered", "2p"));
        valsCC.add(new Value(result.get("h3pCCC"), clrA,"Answered", ""));
        valsCC.add(new Value(result.get("h4pCCC"), clrA,"Answered", "4p"));
        valsCC.add(new Value(result.get("h5pCCC"), clrA,"Answered", ""));
        valsCC.add(new Value(result.get("h6pCCC"), clrA,"Answered", "6p"));
        valsCC.add(new Value(result.get("h7pCCC"), clrA,"Answered", ""));
        valsCC.add(new Value(result.get("h8pCCC"), clrA,"Answered", "8p"));
        valsCC.add(new Value(result.get("h9pCCC"), clrA,"Answered", ""));
        valsCC.add(new Value(result.get("h10pCCC"), clrA,"Answered", "10p"));
        valsCC.add(new Value(result.get("h11pCCC"), clrA,"Answered", ""));
        
        ArrayList<Value> valsNA = new ArrayList<Value>();
	    valsNA.add(new Value(result.get("h12aNACC") , clrNA,"Unanswered"));
	    valsNA.add(new Value(result.get("h1aNACC") , clrNA,"Unanswered"));
	    valsNA.add(new Value(result.get("h2aNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h3aNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h4aNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h5aNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h6aNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h7aNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h8aNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h9aNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h10aNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h11aNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h12pNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h1pNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h2pNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h3pNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h4pNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h5pNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h6pNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h7pNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h8pNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h9pNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h10pNACC"), clrNA,"Unanswered"));
        valsNA.add(new Value(result.get("h11pNACC"), clrNA,"Unanswered"));
        
        ArrayList<Value> valsEC = new ArrayList<Value>();
        valsEC.add(new Value(result.get("h12aECC") , clrE,"Error"));
        valsEC.add(new Value(result.get("h1aECC") , clrE,"Error"));
        valsEC.add(new Value(result.get("h2aECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h3aECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h4aECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h5aECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h6aECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h7aECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h8aECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h9aECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h10aECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h11aECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h12pECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h1pECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h2pECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h3pECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h4pECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h5pECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h6pECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h7pECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h8pECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h9pECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h10pECC"), clrE,"Error"));
        valsEC.add(new Value(result.get("h11pECC"), clrE,"Error"));
        
        ArrayList<ArrayList<Value>> allValues = new ArrayList<ArrayList<Value>>(); 
        allValues.add(valsCC); 
        allValues.add(valsNA); 
        allValues.add(valsEC);
        
        String barUrl  = ChartFactory.getBarChartUrl(allValues, "HOURLY", result.get("maxHrCC"));
        
        return barUrl;
	}
	 
	 /**
	  * Runs the analysis off the UI thread and loads the page afterwards. onPreExecute and
	  * onPostExecute run on the UI thread, and doInBackground runs on a worker thread.
	  */
	 private class UpdateDataTask extends AsyncTask<String, ProgressDialog, String> {
		 //Before running code in separate thread
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				// Uses the activity context stored in onCreate, because a dialog needs an activity
				// window to attach to.
				progDialog = new ProgressDialog(context);
				progDialog.setMessage("Loading...");	
				progDialog.show();
			}
		 
		@Override
	    protected String doInBackground(String... params)
	    {	
			// Fills result, stats, callStatusDHPool and urlString. These fields are read only
			// after this returns, in onPostExecute.
			analyseReport();
			// The return value reaches onPostExecute as url, which is ignored there.
			return null;
	    }

		//Update UI - for User Interface
	    @Override
	    protected void onPostExecute(String url)
	    {
	    	// getData runs here on the UI thread, because it calls isTablet and the page must be
	    	// loaded on the view's thread. The null base URL still lets the page load its
	    	// android_res images through file URLs.
	    	mCharView.loadDataWithBaseURL(null,getData(urlString,stats),"text/html", "utf-8", null);
	    	// The dialog closes as soon as loading is queued, so the page's script and chart
	    	// drawing can still be running.
	    	progDialog.dismiss();
	    }
		 
	 }
}
