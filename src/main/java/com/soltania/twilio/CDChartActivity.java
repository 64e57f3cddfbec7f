/*
 * Shows a call report screen: a line chart of answered calls per day, drawn by Google
 * Visualization inside a WebView, above a list of calls whose recordings can be streamed in a
 * slide-up player panel. onCreate reads the launching extras, wires the volume dots and tab
 * buttons, and starts UpdateDataTask. That task's background step runs analyseReport:
 * daysBetweenTwoDate seeds a zero count for every day, and getData adds the answered calls and
 * builds the HTML. Its UI step then loads that HTML. A list row or a chart link sets urlString and
 * calls initControls, which goes through initializeMediaPlayer to release any old player, prepare
 * a new one on a worker thread and start it in onPrepared. mediaPlayer and mHandler are shared by
 * the listeners and the timed Runnables, and stopMediaPlayer clears both, which is what ends the
 * periodic updates.
 */
package com.soltania.twilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.googlecode.charts4j.Color;
import com.soltania.twilio.adapter.CDListViewAdapterCD;
import com.soltania.twilio.dto.CallDetail;
import com.soltania.twilio.dto.DataQuery;
import com.soltania.twilio.dto.Value;
import com.soltania.twilio.helper.CopyOfCallDetailsAnalyser;
import com.soltania.twilio.helper.Helper;
import com.soltania.twilio.helper.TransparentPanel;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class CDChartActivity extends Activity {
	/**
	 * Player for the selected recording. initializeMediaPlayer builds a new one each time, and
	 * stopMediaPlayer releases it and sets it back to null, so code run from handlers checks for
	 * null before using it.
	 */
	public MediaPlayer mediaPlayer = null;
	/**
	 * Set true when the play toggle is checked and false when it is unchecked; onPrepared starts
	 * playback by itself only while this is still false.
	 */
	protected boolean play = false;
	/**
	 * Duration and position in milliseconds as reported by MediaPlayer; both are refreshed in
	 * onPrepared and by the two update Runnables.
	 */
	long total = 1;
	long CurrentPosition = 0;
	ProgressBar progress = null;
	private Context context;
	ImageView img1;
	ImageView img2;
	ImageView img3;
	ImageView img4;
	ToggleButton img_volume;
	/**
	 * Created in initializeMediaPlayer on the UI thread and set to null by stopMediaPlayer;
	 * updateUIProgress posts nothing while it is null.
	 */
	Handler mHandler;
	int currentVolume;
	AudioManager audio;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopMediaPlayer();
		if (progDialog != null) {
			progDialog.dismiss();
			progDialog = null;
		}
	}

	/**
	 * Masks screenLayout down to its size bits and reports true when they equal 4 or
	 * SCREENLAYOUT_SIZE_LARGE; the result picks the tab icon in onCreate and the chart size in
	 * getData.
	 */
	public boolean isTablet(Context context) {
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	/**
	 * Shown by UpdateDataTask before the report is analysed and dismissed when the HTML is loaded
	 * or the activity is destroyed.
	 */
	ProgressDialog progDialog;
	/**
	 * Date parts and report type copied from the launching intent's extras in onCreate.
	 */
	String sDate;
	String sMonth;
	String sYear;
	String eDate;
	String eMonth;
	String eYear;
	String reportType;
	/**
	 * Complete HTML page built by getData on the background thread and loaded into chartWebView in
	 * onPostExecute.
	 */
	private String mainData;
	/**
	 * Number of day steps between Helper.startDate and Helper.endDate, as counted by
	 * daysBetweenTwoDate; drawChartTotalCalls switches its grouping when this is over 90.
	 */
	private int totalDaysCount;
	/**
	 * Recording URL of the selected call, set by onPlayButtonClicked or shouldOverrideUrlLoading
	 * and read by the worker thread in initializeMediaPlayer.
	 */
	private String urlString;
	WebView chartWebView;
	/**
	 * Maps each recording URL to its dial duration and is rebuilt by every getData call. If two
	 * calls share a URL, the later duration wins. Chart links open the player only for URLs found
	 * here.
	 */
	private LinkedHashMap<String, String> durationMap;
	private ArrayList<CallDetail> callDetails;
	/**
	 * Same list object as Helper.listArray, not a copy, so the Collections.reverse in onCreate
	 * also changes the order Helper holds.
	 */
	ArrayList<LinkedHashMap<String, String>> listArray;
	public ListView listView;
	CDListViewAdapterCD adapter;
	

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title has to be requested before setContentView; the title layout itself is
		// attached right after with setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_cd_chart);
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this,CDChartActivity.class)); // Unhandled Exception Handler
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);
		Intent pSIntent = getIntent();
		pSIntent.getStringExtra("compId");
		sDate = pSIntent.getStringExtra("startDate");
		sMonth = pSIntent.getStringExtra("startMonth");
		sYear = pSIntent.getStringExtra("startYear");
		eDate = pSIntent.getStringExtra("endDate");
		eMonth = pSIntent.getStringExtra("endMonth");
		eYear = pSIntent.getStringExtra("endYear");
		reportType = pSIntent.getStringExtra("reportType");
		
		img1=(ImageView)findViewById(R.id.volume_img1);
		img2=(ImageView)findViewById(R.id.volume_img2);
		img3=(ImageView)findViewById(R.id.volume_img3);
		img4=(ImageView)findViewById(R.id.volume_img4);
		
		img_volume = (ToggleButton)findViewById(R.id.img_btn_volume_io_call);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// Checking the toggle mutes only this player and clears the dots. Unchecking sets the
		// player back to full and redraws the dots from the music stream volume.
		img_volume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			   @Override
			   public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			   {
			    if (isChecked) 
			    {
			    	
			    	 // This branch refreshes the audio and currentVolume fields. The branch below
			    	 // declares locals with the same names, so these fields keep the value read
			    	 // here.
			    	 audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			    	currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			        // The toggle is enabled
			    	if (mediaPlayer != null)
			    		mediaPlayer.setVolume(0, 0);
			    	img1.setBackgroundResource(R.drawable.volume_dote_bg);
			    	img2.setBackgroundResource(R.drawable.volume_dote_bg);
			    	img3.setBackgroundResource(R.drawable.volume_dote_bg);
			    	img4.setBackgroundResource(R.drawable.volume_dote_bg);
			    	img_volume.setBackgroundResource(R.drawable.volume_mute);
			    } else 
			    {
			    	
			        // The toggle is disabled
			    	img_volume.setBackgroundResource(R.drawable.volume_icon);
			    	if (mediaPlayer != null)
			    		mediaPlayer.setVolume(1, 1);
			    	AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
					// The stream volume is scaled by 100/15 and sorted into bands of 25. For
					// example, a volume of 5 gives 500/15 ≈ 33.3, which falls in the second band
					// and lights two dots. A value of 0 shows the mute icon, and a value above 100
					// matches no band and leaves the dots as they were.
					float a = currentVolume*100;
					   float volPer = a/15;
					   if(volPer<=0){
						   img1.setBackgroundResource(R.drawable.volume_dote_bg);
						   img2.setBackgroundResource(R.drawable.volume_dote_bg);
						   img3.setBackgroundResource(R.drawable.volume_dote_bg);
						   img4.setBackgroundResource(R.drawable.volume_dote_bg);
						   img_volume.setBackgroundResource(R.drawable.volume_mute);
					   }else if((volPer>0)&&(volPer<=25)){
						   img1.setBackgroundResource(R.drawable.volume_dote);
						   img2.setBackgroundResource(R.drawable.volume_dote_bg);
						   img3.setBackgroundResource(R.drawable.volume_dote_bg);
						   img4.setBackgroundResource(R.drawable.volume_dote_bg);
						   img_volume.setBackgroundResource(R.drawable.volume_icon);
					   }else if((volPer>25)&&(volPer<=50)){
						   img1.setBackgroundResource(R.drawable.volume_dote);
						   img2.setBackgroundResource(R.drawable.volume_dote);
						   img3.setBackgroundResource(R.drawable.volume_dote_bg);
						   img4.setBackgroundResource(R.drawable.volume_dote_bg);
						   img_volume.setBackgroundResource(R.drawable.volume_icon);
					   }else if((volPer>50)&&(volPer<=75)){
						   img1.setBackgroundResource(R.drawable.volume_dote);
						   img2.setBackgroundResource(R.drawable.volume_dote);
						   img3.setBackgroundResource(R.drawable.volume_dote);
						   img4.setBackgroundResource(R.drawable.volume_dote_bg);
						   img_volume.setBackgroundResource(R.drawable.volume_icon);
					   }else if((volPer>75)&&(volPer<=100)){
						   img1.setBackgroundResource(R.drawable.volume_dote);
						   img2.setBackgroundResource(R.drawable.volume_dote);
						   img3.setBackgroundResource(R.drawable.volume_dote);
						   img4.setBackgroundResource(R.drawable.volume_dote);
						   img_volume.setBackgroundResource(R.drawable.volume_icon);
					   }
			    }
			   }
		});
		// Each dot sets both the player's own volume in quarter steps and the music stream index
		// (3, 7, 11 or 15), and shows the system volume panel. The band code maps these indexes
		// back to the same dot: 3 gives 20 (one dot), 7 gives 46.7 (two), 11 gives 73.3 (three),
		// and 15 gives 100 (four).
		img1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img_volume.setBackgroundResource(R.drawable.volume_icon);
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote_bg);
				img3.setBackgroundResource(R.drawable.volume_dote_bg);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);				
				mediaPlayer.setVolume(0.25f, 0.25f);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(3.0f), AudioManager.FLAG_SHOW_UI);
			}
		});
		img2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img_volume.setBackgroundResource(R.drawable.volume_icon);
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote);
				img3.setBackgroundResource(R.drawable.volume_dote_bg);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);
				mediaPlayer.setVolume(0.5f, 0.5f);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(7.0f), AudioManager.FLAG_SHOW_UI);
			}
		});
		img3.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				img_volume.setBackgroundResource(R.drawable.volume_icon);
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote);
				img3.setBackgroundResource(R.drawable.volume_dote);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);
				mediaPlayer.setVolume(0.75f, 0.75f);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(11.0f), AudioManager.FLAG_SHOW_UI);
			}
		});
		img4.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				img_volume.setBackgroundResource(R.drawable.volume_icon);
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote);
				img3.setBackgroundResource(R.drawable.volume_dote);
				img4.setBackgroundResource(R.drawable.volume_dote);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(15.0f), AudioManager.FLAG_SHOW_UI);
				mediaPlayer.setVolume(1.0f, 1.0f);
			}
		});

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		TextView customTitleText = (TextView) findViewById(R.id.labelTitle);
		customTitleText.setVisibility(View.VISIBLE);
		customTitleText.setText("Call Details");
		customTitleText.setTextSize(18);

		tabDialer = (Button) findViewById(R.id.tabDialer);
		tabReport = (Button) findViewById(R.id.tabReport);

		// Tablets get a separately sized icon for the selected Report tab; both branches only
		// change the icon drawn above the button text.
		if (isTablet(getApplicationContext()) == true) {
			Drawable top;
			top = getResources().getDrawable(
					R.drawable.ic_tab_report_selected_10);
			tabReport.setCompoundDrawablesWithIntrinsicBounds(null, top, null,
					null);

		} else
		{
			Drawable top;
			top = getResources().getDrawable(
					R.drawable.ic_tab_report_selected);
			tabReport.setCompoundDrawablesWithIntrinsicBounds(null, top, null,
					null);
		}

		tabSetting = (Button) findViewById(R.id.tabSetting);

		// All three tabs release the player before starting their activity and finishing this one,
		// so playback stops when the screen is left.
		tabDialer.setOnClickListener(dialerListener);
		tabReport.setOnClickListener(reportListener);
		tabSetting.setOnClickListener(settingListener);
		// Must be set before UpdateDataTask starts below, because onPreExecute builds its dialog
		// from context and getData calls isTablet(context).
		context = this;

		// Animations and Media player initializations
		initPopup();

		// JavaScript must be on because the page draws the chart from script after the
		// visualization library loads. The transparent background goes with the transparent chart
		// background set in getData's options.
		if (chartWebView == null) {
			chartWebView = (WebView) findViewById(R.id.char_view);
			chartWebView.setEnabled(true);
			chartWebView.getSettings().setJavaScriptEnabled(true);
			chartWebView.requestFocusFromTouch();
			if (Build.VERSION.SDK_INT >= 11) {
				chartWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			chartWebView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			chartWebView.setWebViewClient(new MyWebViewClient());
			// Report analysis runs off the UI thread. The argument passed to execute is ignored by
			// doInBackground.
			UpdateDataTask updateData = new UpdateDataTask();
			updateData.execute("");

		} else {
			chartWebView.loadDataWithBaseURL(null, mainData, "text/html",
					"utf-8", null);
		}
		listView = (ListView) findViewById(R.id.inOutLV1);
		listArray = Helper.listArray;
		Collections.reverse(listArray);

		// Keys in from are bound by position to the view ids in to, so both arrays must keep the
		// same order and length.
		String[] from = { "CallFrom", "CallCity", "CallStatus", "CallDate",
				"CallTime", "CallDuration" };
		int[] to = { R.id.ioIncomingNo, R.id.ioCity, R.id.ioResult,
				R.id.ioDate, R.id.ioTime, R.id.ioDuration };
		adapter = new CDListViewAdapterCD(getApplicationContext(), listArray,
				R.layout.incoming_outgoing_list, from, to,this);
		// Clears the stored selection before the list is shown; hiding the player panel resets it
		// the same way.
		Global.setSel_pos(-1);
		listView.setAdapter(adapter);
		if (listArray == null) {
			
			Toast.makeText(this, "No data to show. Please go back!",
					Toast.LENGTH_LONG).show();
		}
	}

	ImageView playRec;
	LinearLayout linearLayout;
	MediaPlayer mp;
	ArrayList<Value> values;

	public ToggleButton playButton;
	private Animation animShow, animHide;

	TransparentPanel popup; // animation of popup window
	Button hideButton; // popup window to hide
	private String duration;
	SeekBar seekBar;
	TextView txt_CurrentTime, txt_EndTime;
	private ProgressDialog BufferprogressDialog;
	int song_list_postion;
	
	/**
	 * Handles a row's play request. position indexes listArray, and rows whose DurationInSec is
	 * "0" only show a message. The views are looked up before initControls because it writes to
	 * the time labels and play button straight away. The loading dialog is not cancelable and
	 * stays up until onPrepared, or a stream that can't be opened, dismisses it.
	 */
	public void onPlayButtonClicked(int position) {
		song_list_postion=position;
		if(!listArray.get(position).get("DurationInSec").equals("0")){
			BufferprogressDialog = ProgressDialog.show(this, null, "Loading... ", true, false);
			urlString = listArray.get(position).get("RecordingUrl");
			duration = listArray.get(position).get("DurationInSec");
			progress = (ProgressBar) findViewById(R.id.progressBar1);
			progress.setVisibility(View.VISIBLE);
			playButton = (ToggleButton) findViewById(R.id.button_play);
			seekBar = (SeekBar) findViewById(R.id.progress_bar);
			txt_CurrentTime = (TextView) findViewById(R.id.podcastview_txt_currentTime);
			txt_EndTime = (TextView) findViewById(R.id.podcastview_txt_endTime);
			
			playButton.setBackgroundResource(R.drawable.button_play_red);
			
			seekBar.setProgress(0);
			initControls();
			popup.setVisibility(View.VISIBLE);
			popup.startAnimation(animShow);
			
			
			hideButton.setEnabled(true);
		}else{
			Toast.makeText(getApplicationContext(), "Sorry, no record found for this conversation to play.", Toast.LENGTH_LONG).show();
		}
		
		 
		
	}

	// get data and pipe to chart drawing engine
	public void analyseReport() {
		// Runs on the background thread. daysBetweenTwoDate must come first because it replaces
		// Helper.callDReportData with a zero for every day, and getData then increments those
		// counts.
		callDetails = Helper.callDetails;

		totalDaysCount = daysBetweenTwoDate(Helper.startDate, Helper.endDate);
		// The per-key counts returned here are the input to drawChartTotalCalls.
		LinkedHashMap<String, Integer> callDetailsStatus = CopyOfCallDetailsAnalyser
				.analyseCallDetails(callDetails);
		// call methods to draw chart
		String sampleUrl = drawChartTotalCalls(callDetailsStatus);
		mainData = getData(sampleUrl, callDetails);

	}

	/**
	 * Builds the chart page. Every call whose dial duration is not the text "null" adds one to its
	 * day in Helper.callDReportData. Every day is then written as a [new Date('yyyy-MM-dd'),
	 * count] row of a DataTable drawn as a LineChart.
	 */
	private String getData(String url, ArrayList<CallDetail> callDetails) {
		durationMap = new LinkedHashMap<String, String>();
		StringBuilder sb = new StringBuilder();
		sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
		sb.append("<head>");
		sb.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"/>");
		sb.append("<title>Google Visualization API Sample</title>");
		sb.append("<script type=\"text/javascript\" src=\"http://www.google.com/jsapi\"></script>");
		sb.append("<script type=\"text/javascript\">");
		sb.append("google.load('visualization', '1', {packages: ['corechart']});");
		sb.append("</script>");
		sb.append("<script type=\"text/javascript\">function drawVisualization()");
		sb.append("{");
		// create data object with default value
		sb.append("var data = new google.visualization.DataTable();");
		sb.append("data.addColumn('date', 'Date');");
		sb.append("data.addColumn('number', 'Call');");
		sb.append("data.addRows([");
		// Same map object as Helper.callDReportData, so the counts written below also update the
		// shared data.
		LinkedHashMap<String, Integer> allDataHashMap = Helper.callDReportData;

		// count the answered calls per day
		Iterator<CallDetail> cDItr = callDetails.iterator();

		while (cDItr.hasNext()) {
			CallDetail cDetail = cDItr.next();
			String formattedDate = "";
			// Call timestamps are parsed in 12-hour form with an AM/PM marker and re-formatted as
			// yyyy-MM-dd, which is the key format daysBetweenTwoDate uses. If parsing fails,
			// formattedDate stays empty.
			SimpleDateFormat simpleDateFormatter = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss aa");
			try {
				Date date = simpleDateFormatter.parse(cDetail.getDateCreated());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				formattedDate = sdf.format(date);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			// The dial duration is compared with the literal text "null", so only that string
			// marks a call as not counted.
			if (!cDetail.getDialCallDuration().equals("null")) {

				int iCallForDay = allDataHashMap.get(formattedDate);
				allDataHashMap.put(formattedDate, ++iCallForDay);
			}

			durationMap.put(cDetail.getRecordingUrl(),
					cDetail.getDialCallDuration());
		}
		Set<String> keys = allDataHashMap.keySet();
		Iterator<String> ite = keys.iterator();
		while (ite.hasNext()) {
			String key = ite.next();
			// Entries with an empty key are left out of the data rows.
			if (key.length() > 0) {
				int iCallForDay = allDataHashMap.get(key);
				sb.append("[new Date('" + key + "')," + iCallForDay + "],");
			}
		}
		sb.append("]);");
		sb.append("new google.visualization.LineChart(document.getElementById('visualization')).draw(data, {");
		sb.append("title:\"Call Detail Report\",");
		sb.append("titleTextStyle:{color: '#ffffff'},");
		sb.append("pointSize:4,");
		sb.append("backgroundColor:\"transparent\",");
		sb.append("lineWidth:1,");
		sb.append("vAxis: {baselineColor:'white',textStyle: {color: '#ffffff'}, gridlines: {color: '#ffffff'}},");
		sb.append("hAxis: {baselineColor:'transparent', textStyle: {color: '#ffffff'}, gridlines: {color: '#ffffff'}},");
		sb.append("legend:{textStyle: {color: 'white'}}");
		sb.append("});");

		sb.append("}");
		sb.append("google.setOnLoadCallback(drawVisualization);");
		sb.append("</script>");
		sb.append("</head>");
		sb.append("<body style=\"font-family: Arial; width:100%; margin:0; border: 0 none; background-color:transparent\">");
		// On tablets the chart fills the page; on phones it is a fixed 290 by 225 pixel box. Both
		// layouts end with a 15 pixel spacer.
		if (isTablet(context)) {
			sb.append("<div id=\"visualization\" style=\"width: 100%; height: 100%;\"></div>");
			sb.append("<div style=\"width: 300px; height: 15px;\"></div>");
		} else {
			sb.append("<div id=\"visualization\" style=\"width: 290px; height: 225px;\"></div>");
			sb.append("<div style=\"width: 290px; height: 15px;\"></div>");
		}
		sb.append("</body>");
		sb.append("</html>");
		return sb.toString();
	}

	/**
	 * Colour given to every Value built by drawChartTotalCalls.
	 */
	Color clrA = Color.newColor("3366CC");

	/**
	 * Walks the per-key counts in insertion order and builds chart Values from them.
	 */
	private String drawChartTotalCalls(LinkedHashMap<String, Integer> entries) {
		ArrayList<Value> valsTC = new ArrayList<Value>();
		Iterator<String> it = entries.keySet().iterator();
		int counter = 0;
		int sum = 0;
		int maxCalls = 0;
		int monthCount = totalDaysCount;

		int daysCheck = 1;

		// Ranges over 90 days switch from one value per entry (daysCheck 1) to sums over groups of
		// entries (daysCheck 7).
		if (monthCount > 90) {
			daysCheck = 7;
		}
		while (it.hasNext()) {
			String key = it.next();
			int perDayCount = entries.get(key);

			if (daysCheck == 1) {
				maxCalls = maxCalls <= perDayCount ? perDayCount : maxCalls;
				valsTC.add(new Value(perDayCount, clrA, "TC", ""));
			} else if (daysCheck == 7) {

				maxCalls = maxCalls <= sum ? sum : maxCalls;
				if (counter < daysCheck) {
					sum = sum + perDayCount;

				} else {
					valsTC.add(new Value(sum, clrA, "TC", ""));
					counter = 0;
					sum = 0;
				}

			}
			if (sum > 0) {

				valsTC.add(new Value(sum, clrA, "TC", ""));
			}
			counter = counter + 1;
		}

		ArrayList<ArrayList<Value>> allValues = new ArrayList<ArrayList<Value>>();
		allValues.add(valsTC);

		return "";
	}

	/**
	 * Parses both dates as MM-dd-yyyy and builds a new map with a zero for every day from start to
	 * end, inclusive, keyed yyyy-MM-dd. It returns the number of one-day steps taken. For example,
	 * an end date three days after the start runs the loop three times, stores four keys and
	 * returns 3. An end date not after the start stores one key and returns 0.
	 */
	private int daysBetweenTwoDate(String startDate, String endDate) {

		int monthCount = 0;

		LinkedHashMap<String, Integer> allDataHashMap = new LinkedHashMap<String, Integer>();
		// The old shared map is emptied first. If either date fails to parse, the exception is
		// swallowed, Helper.callDReportData stays that empty map, and 0 is returned.
		Helper.callDReportData.clear();
		try {
			SimpleDateFormat dateFormatter = new SimpleDateFormat("MM-dd-yyyy");

			Date startD = dateFormatter.parse(startDate);
			Date endD = dateFormatter.parse(endDate);

			Calendar startCal = Calendar.getInstance();
			startCal.setTime(startD);

			Calendar endCal = Calendar.getInstance();
			endCal.setTime(endD);
			SimpleDateFormat dateFormatter1 = new SimpleDateFormat("yyyy-MM-dd");

			while (startCal.before(endCal)) {
				allDataHashMap.put(
						dateFormatter1.format(startCal.getTime()).toString(),
						0);
				startCal.add(Calendar.DAY_OF_MONTH, 1);

				monthCount++;
			}
			// The loop stops once startCal reaches endCal, so the end day is added here to make
			// the range inclusive.
			allDataHashMap.put(
					dateFormatter1.format(startCal.getTime()).toString(), 0);
			Helper.callDReportData = allDataHashMap;
		} catch (Exception e) {

		}
		return monthCount;
	}

	/**
	 * Handles links clicked inside the chart page. Returning true keeps the WebView from loading
	 * any of them. A URL found in durationMap opens the player panel for that recording, and any
	 * other URL only shows a message.
	 */
	class MyWebViewClient extends WebViewClient {

		/**
		 * Separate from the activity's ProgressBar field of the same name; shown in onPageStarted
		 * and cancelable by the user.
		 */
		ProgressDialog progress = null;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Rebuilds the panel state first: initPopup hides the panel and rebinds the hide
			// button before it is shown again below.
			initPopup();

			urlString = url;
			if (url != null) {
				if (durationMap.containsKey(url)) {

					duration = durationMap.get(url);
					initControls();
					popup.setVisibility(View.VISIBLE);
					popup.startAnimation(animShow);
					// The chart stays disabled while the panel is open; nothing shown here enables
					// it again.
					chartWebView.setEnabled(false);
					hideButton.setEnabled(true);

				} else {
					Toast.makeText(CDChartActivity.this,
							"Sorry can't play this url.", Toast.LENGTH_LONG)
							.show();
				}
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (progress.isShowing()) {
				progress.dismiss();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progress = ProgressDialog.show(CDChartActivity.this, "", "Loading..",
					true, true);

		}

	}


	DataQuery dQuery = new DataQuery();

	/**
	 * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs analyseReport
	 * on a worker thread. mainData is therefore ready before onPostExecute loads it.
	 */
	private class UpdateDataTask extends AsyncTask<String, ProgressDialog, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDialog = new ProgressDialog(context);
			progDialog.setMessage("Loading...");
			progDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			analyseReport();
			return null;
		}

		@Override
		protected void onPostExecute(String url) {
			chartWebView.loadDataWithBaseURL(null, mainData, "text/html",
					"utf-8", null);
			if (progDialog != null)
				progDialog.dismiss();
		}

	}

	View.OnClickListener dialerListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(context, DialerActivity.class);
			stopMediaPlayer();
			CDChartActivity.this.startActivity(i);
			CDChartActivity.this.finish();
		}
	};

	View.OnClickListener reportListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(context, ReportList.class);
			stopMediaPlayer();
			CDChartActivity.this.startActivity(i);
			CDChartActivity.this.finish();
		}
	};

	View.OnClickListener settingListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(context, SettingsActivity.class);
			stopMediaPlayer();
			CDChartActivity.this.startActivity(i);
			CDChartActivity.this.finish();
		}
	};

	final int ID_DIALOG_CD = 0x8f;
	Button tabDialer;
	Button tabReport;
	Button tabSetting;

	/**
	 * Hides the player panel, loads its show and hide animations, and binds the hide button. The
	 * hide button plays the hide animation, clears the row selection, redraws every list row
	 * through invalidateViews, and releases the player.
	 */
	public void initPopup() {
		popup = (TransparentPanel) findViewById(R.id.popup_act);
		popup.setVisibility(View.GONE);
		animShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
		animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
		hideButton = (Button) findViewById(R.id.hide_popup_button);
		hideButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				popup.startAnimation(animHide);
				hideButton.setEnabled(false);
				popup.setVisibility(View.GONE);
				Global.setSel_pos(-1);
				listView.invalidateViews();
				stopMediaPlayer();
			}
		});

	}

	/**
	 * Called each time a recording is chosen. It resets the time labels, builds a fresh player,
	 * and then rebinds the play toggle, seek bar and list scroll listeners so they act on the
	 * current player.
	 */
	private void initControls() {
		txt_EndTime.setText("00:00:00");
		txt_CurrentTime.setText("00:00:00");
		playButton.setEnabled(true);

		initializeMediaPlayer();
		playButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked) {
						// Checking the toggle resumes or starts the player and marks the row with
						// a pause icon (flag 3). Unchecking pauses it and restores the play icon
						// (flag 2). The play flag then tells onPrepared whether to start by
						// itself.
						if (urlString != null) {
							if (isChecked) {
								Log.i("Casey", "Start Audio Streaming ");
								if (urlString != null) {
									startPlaying();
									setPlayButton(3);
									playButton.setBackgroundResource(R.drawable.button_pause);
									play = true;
								}
							} else {
								// the toggle is now off
								Log.i("Casey", "Stop Audio Streaming ");
								playButton.setBackgroundResource(R.drawable.button_play_red);
								setPlayButton(2);
								stopPlaying();
								play = false;
							}
						} else {
							Toast.makeText(CDChartActivity.this,
									"Hello cant play this audio::: ",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		// A new recording starts with the toggle off, which also sets play back to false.
		playButton.setChecked(false);

		// Media Player
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar newSeekbar) {
				try {
					// Seeks only when the finger lifts. Progress is in milliseconds because
					// onPrepared sets the bar's maximum to the duration. A failed seek, for
					// example with no player, is only logged.
					mediaPlayer.seekTo(newSeekbar.getProgress());
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar oldSeekbar) {

			}

			@Override
			public void onProgressChanged(SeekBar bar, int value,
					boolean fromUser) {

			}

		});

		// Rows scrolled into view may reuse old row views, so every scroll event re-syncs the play
		// icons with the player's state (flag 4).
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				setPlayButton(4);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				setPlayButton(4);
				
			}
		});
		

	}
	/**
	 * Updates the play icon of visible rows. Flags 0 and 3 show pause on the selected row, 1 and 2
	 * show play, and 4 follows mediaPlayer.isPlaying(). Every other visible row gets the play
	 * icon. A position becomes a child index by subtracting the first visible position. For
	 * example, with the first visible item at 10 and no headers, item 12 is child 2 and item 5
	 * gives -2, so it is skipped.
	 */
	public void setPlayButton(int btnFlag) {
		for (int i = 0; i < listView.getCount(); i++) {
	        int wantedPosition = i;
	        int firstPosition = listView.getFirstVisiblePosition()
	                - listView.getHeaderViewsCount();
	        int wantedChild = wantedPosition - firstPosition;
	        if (wantedChild < 0 || wantedChild >= listView.getChildCount()) {
	            
	            continue;
	        }
	        View wantedView = listView.getChildAt(wantedChild);
	        ImageView play_bg = (ImageView)wantedView.findViewById(R.id.ioPlay);
	        if(wantedPosition==song_list_postion){
	        	if(btnFlag==0 || btnFlag==3 ){
	        		play_bg.setBackgroundResource(R.drawable.button_pause);
	        	}else if(btnFlag==1 || btnFlag==2){
	        		play_bg.setBackgroundResource(R.drawable.button_play);
	        	}else if(btnFlag==4){
	        		
	        		if (mediaPlayer!=null) {
	        			
	        			if(mediaPlayer.isPlaying()){
	        				
	        				play_bg.setBackgroundResource(R.drawable.button_pause);
	        				
	        			}else {
	        				
	        				play_bg.setBackgroundResource(R.drawable.button_play);
	        			}
					}
	        	}
	        }else{
	        	
	        	play_bg.setBackgroundResource(R.drawable.button_play);
	        }
	        
	        
	    }
	}
 
	/**
	 * Releases any previous player first. stopMediaPlayer also drops mHandler, which is replaced
	 * below. The dots are redrawn from the stream volume using the same bands as the volume
	 * toggle.
	 */
	private void initializeMediaPlayer() {
		stopMediaPlayer();
		txt_EndTime.setText("00:00:00");
		txt_CurrentTime.setText("00:00:00");
		
		mediaPlayer = new MediaPlayer();
		
		
		
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		float a = currentVolume*100;
		   float volPer = a/15;
		   if(volPer<=0){
			   img1.setBackgroundResource(R.drawable.volume_dote_bg);
			   img2.setBackgroundResource(R.drawable.volume_dote_bg);
			   img3.setBackgroundResource(R.drawable.volume_dote_bg);
			   img4.setBackgroundResource(R.drawable.volume_dote_bg);
			   img_volume.setBackgroundResource(R.drawable.volume_mute);
		   }else if((volPer>0)&&(volPer<=25)){
			   img1.setBackgroundResource(R.drawable.volume_dote);
			   img2.setBackgroundResource(R.drawable.volume_dote_bg);
			   img3.setBackgroundResource(R.drawable.volume_dote_bg);
			   img4.setBackgroundResource(R.drawable.volume_dote_bg);
		   }else if((volPer>25)&&(volPer<=50)){
			   img1.setBackgroundResource(R.drawable.volume_dote);
			   img2.setBackgroundResource(R.drawable.volume_dote);
			   img3.setBackgroundResource(R.drawable.volume_dote_bg);
			   img4.setBackgroundResource(R.drawable.volume_dote_bg);
		   }else if((volPer>50)&&(volPer<=75)){
			   img1.setBackgroundResource(R.drawable.volume_dote);
			   img2.setBackgroundResource(R.drawable.volume_dote);
			   img3.setBackgroundResource(R.drawable.volume_dote);
			   img4.setBackgroundResource(R.drawable.volume_dote_bg);
		   }else if((volPer>75)&&(volPer<=100)){
			   img1.setBackgroundResource(R.drawable.volume_dote);
			   img2.setBackgroundResource(R.drawable.volume_dote);
			   img3.setBackgroundResource(R.drawable.volume_dote);
			   img4.setBackgroundResource(R.drawable.volume_dote);
		   }
		   
		   

			mHandler = new Handler();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			if (urlString != null) {
				
				// Takes the last path segment of the URL and turns a few percent-escapes back into
				// characters; the result is only logged.
				String[] path = urlString.split("/");
				String oldFileName = path[path.length - 1];
				String filName = oldFileName.replace("%20", " ")
						.replace("%28", "(").replace("%29", ")")
						.replace("%27", "'");
				String fileName = filName;
				
				Log.e("Casey", "Audio file Name :" + fileName);
				Log.e("Casey", "Audio Play with Live streaming");
				// setDataSource and prepareAsync run on a separate thread, and prepareAsync
				// returns at once. Playback begins later in the onPrepared listener set below, and
				// an IOException is logged and closes the loading dialog.
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							
								mediaPlayer.setDataSource(urlString);
							
								mediaPlayer.prepareAsync();
							
						} catch (IOException e) {
							Log.e("AudioPlayer", e.getMessage(), e);
							BufferprogressDialog.dismiss();
						}
					}
				};
				thread.start();
			} else {
				Toast.makeText(this, "Hello", Toast.LENGTH_LONG).show();
			}
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		}
		// Each buffering update posts mUpdateGone, which moves the seek bar to the current
		// position.
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				updateUIProgress();
			}

		});

		// Dismisses the loading dialog and spinner, starts playback unless the toggle already did,
		// and sets the seek bar range to the duration in milliseconds. Times are shown as
		// hours:minutes:seconds without zero padding. For example, a position of 3725000 ms is
		// 3725 s, which gives 1 hour and a remainder of 125 s, shown as "1:2:5".
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {

				System.out.println(":: onPrepared ::");
				BufferprogressDialog.dismiss();
				progress.setVisibility(View.INVISIBLE);
				if (!play) {
					mediaPlayer.start();
					setPlayButton(0);
					playButton.setBackgroundResource(R.drawable.button_pause);
					playButton.setChecked(true);
				}
				seekBar.setMax(mp.getDuration());

				seekBar.setProgress(mp.getCurrentPosition());

				total = mp.getDuration();
				CurrentPosition = mediaPlayer.getCurrentPosition();
				total = mediaPlayer.getDuration();

				seekBar.setProgress(mediaPlayer.getCurrentPosition());

				// for updating current and end time
				long tempCurrentPosition = (CurrentPosition / 1000);
				long tempTotal = (total / 1000);

				int hours = (int) (tempCurrentPosition / 3600);
				tempCurrentPosition = tempCurrentPosition % 3600;

				txt_CurrentTime.setText("" + hours + ":"
						+ tempCurrentPosition / 60 + ":"
						+ tempCurrentPosition % 60);
				// Remaining time is built from tempTotal minus the whole position. For a 200 s
				// recording at its start this gives "-0:3:20".
				txt_EndTime.setText("-"
						+ ((tempTotal - CurrentPosition / 1000) / 3600) + ":"
						+ (tempTotal - CurrentPosition / 1000) % 3600 / 60 + ":"
						+ (tempTotal - CurrentPosition / 1000) % 60);

				// for seekbar filling position
				updateProgressBar();

			}
		});

		// At the end, the player rewinds and shows play icons. setChecked(false) fires the toggle
		// listener's unchecked branch, which pauses the player and sets play back to false.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				seekBar.setProgress(0);
				mediaPlayer.seekTo(0);
				playButton.setBackgroundResource(R.drawable.button_play_red);                           
				setPlayButton(1);
				playButton.setChecked(false);
			}
		});
	}
	/**
	 * Assigned in the instance initializer block below, so it exists from construction onward.
	 */
	private Runnable mUpdateTimeTask;

	/**
	 * Any pending copy is removed first so repeated calls keep only one update loop; the first
	 * tick comes after 100 ms.
	 */
	public void updateProgressBar() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	
	/**
	 * One-shot refresh of the position, duration and seek bar, posted for each buffering update.
	 */
	final Runnable mUpdateGone = new Runnable() {
		public void run() {
			if (mediaPlayer != null) {
				CurrentPosition = mediaPlayer.getCurrentPosition();
				total = mediaPlayer.getDuration();
				seekBar.setProgress(mediaPlayer.getCurrentPosition());
			}
		}
	    };
	
	/**
	 * Skips posting when there is no handler, as after stopMediaPlayer.
	 */
	public void updateUIProgress() {
		if(mHandler!=null)
			mHandler.post(mUpdateGone);
		
	}

	/**
	 * Pauses only a playing player; the position is kept, so startPlaying resumes from the same
	 * point.
	 */
	private void stopPlaying() {
		System.out.println(":: Audio Pause ::");
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Drops the handler's queued time tick, clears the handler and releases the player. Other
	 * runnables already queued still run, find mediaPlayer null and do not post again.
	 */
	public void stopMediaPlayer() {
		if (mHandler != null)
			mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler=null;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void startPlaying() {
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}

	}

	{
		// Runs once a second while a player exists. It always moves the seek bar but updates the
		// time labels only while playing. It posts itself again at the end, so any exception,
		// which is swallowed, also stops the loop.
		mUpdateTimeTask = new Runnable() {
			public void run() {
				try {
					if (mediaPlayer != null) {

						CurrentPosition = mediaPlayer.getCurrentPosition();
						total = mediaPlayer.getDuration();
						seekBar.setProgress(mediaPlayer
								.getCurrentPosition());

						long tempCurrentPosition = (CurrentPosition / 1000);
						long tempTotal = (total / 1000);

						int hours = (int) (tempCurrentPosition / 3600);
						tempCurrentPosition = tempCurrentPosition % 3600;

						if (mediaPlayer.isPlaying()) {
							txt_CurrentTime.setText("" + hours + ":"
									+ tempCurrentPosition / 60 + ":"
									+ tempCurrentPosition % 60);
							txt_EndTime.setText("-"
									+ ((tempTotal - CurrentPosition / 1000) / 3600)
									+ ":"
									+ (tempTotal - CurrentPosition / 1000) % 3600 / 60
									+ ":"
									+ (tempTotal - CurrentPosition / 1000) % 60);
						}

						mHandler.postDelayed(this, 1000);
					}
				} catch (Exception e) {
				}
			}
		};
	}

	/**
	 * Back releases the player and closes the screen, consuming the key. The volume keys redraw
	 * the dots from the music stream volume read before super.onKeyDown runs, then pass the key on
	 * to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.e("Casey", "::::: Press Back button :::::");
			stopMediaPlayer();
			finish();
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			Log.e("Casey", "::::: Press Volume Key UP :::::");
			if (mediaPlayer != null)
				mediaPlayer.setVolume(1, 1);
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			float a = currentVolume*100;
			   float volPer = a/15;
			   // Unlike the other band checks, a zero volume here falls into the first band and
			   // never shows the mute icon.
			   if(volPer<=25){
				   img1.setBackgroundResource(R.drawable.volume_dote);
				   img2.setBackgroundResource(R.drawable.volume_dote_bg);
				   img3.setBackgroundResource(R.drawable.volume_dote_bg);
				   img4.setBackgroundResource(R.drawable.volume_dote_bg);
				   img_volume.setBackgroundResource(R.drawable.volume_icon);
			   }else if((volPer>25)&&(volPer<=50)){
				   img1.setBackgroundResource(R.drawable.volume_dote);
				   img2.setBackgroundResource(R.drawable.volume_dote);
				   img3.setBackgroundResource(R.drawable.volume_dote_bg);
				   img4.setBackgroundResource(R.drawable.volume_dote_bg);
				   img_volume.setBackgroundResource(R.drawable.volume_icon);
			   }else if((volPer>50)&&(volPer<=75)){
				   img1.setBackgroundResource(R.drawable.volume_dote);
				   img2.setBackgroundResource(R.drawable.volume_dote);
				   img3.setBackgroundResource(R.drawable.volume_dote);
				   img4.setBackgroundResource(R.drawable.volume_dote_bg);
				   img_volume.setBackgroundResource(R.drawable.volume_icon);
			   }else {
				   img1.setBackgroundResource(R.drawable.volume_dote);
				   img2.setBackgroundResource(R.drawable.volume_dote);
				   img3.setBackgroundResource(R.drawable.volume_dote);
				   img4.setBackgroundResource(R.drawable.volume_dote);
				   img_volume.setBackgroundResource(R.drawable.volume_icon);
				   
			   }
			   // If the mute toggle was on, this fires its unchecked branch, which sets the player
			   // back to full volume and redraws the dots.
			   img_volume.setChecked(false);
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			Log.e("Casey", "::::: Press Volume Key Down :::::");
			if (mediaPlayer != null)
				mediaPlayer.setVolume(1, 1);
			AudioManager a1 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int currentVolume1 = a1.getStreamVolume(AudioManager.STREAM_MUSIC);
			float b = currentVolume1*100;
			   float volPer1 = b/15;
			   if(volPer1<=0){
				   img1.setBackgroundResource(R.drawable.volume_dote_bg);
				   img2.setBackgroundResource(R.drawable.volume_dote_bg);
				   img3.setBackgroundResource(R.drawable.volume_dote_bg);
				   img4.setBackgroundResource(R.drawable.volume_dote_bg);
				   img_volume.setBackgroundResource(R.drawable.volume_mute);
			   }else if((volPer1>0)&&(volPer1<=25)){
				   img1.setBackgroundResource(R.drawable.volume_dote);
				   img2.setBackgroundResource(R.drawable.volume_dote_bg);
				   img3.setBackgroundResource(R.drawable.volume_dote_bg);
				   img4.setBackgroundResource(R.drawable.volume_dote_bg);
				   img_volume.setBackgroundResource(R.drawable.volume_icon);
			   }else if((volPer1>25)&&(volPer1<=50)){
				   img1.setBackgroundResource(R.drawable.volume_dote);
				   img2.setBackgroundResource(R.drawable.volume_dote);
				   img3.setBackgroundResource(R.drawable.volume_dote_bg);
				   img4.setBackgroundResource(R.drawable.volume_dote_bg);
				   img_volume.setBackgroundResource(R.drawable.volume_icon);
			   }else if((volPer1>50)&&(volPer1<=75)){
				   img1.setBackgroundResource(R.drawable.volume_dote);
				   img2.setBackgroundResource(R.drawable.volume_dote);
				   img3.setBackgroundResource(R.drawable.volume_dote);
				   img4.setBackgroundResource(R.drawable.volume_dote_bg);
				   img_volume.setBackgroundResource(R.drawable.volume_icon);
			   }else if((volPer1>75)&&(volPer1<=100)){
				   img1.setBackgroundResource(R.drawable.volume_dote);
				   img2.setBackgroundResource(R.drawable.volume_dote);
				   img3.setBackgroundResource(R.drawable.volume_dote);
				   img4.setBackgroundResource(R.drawable.volume_dote);
				   img_volume.setBackgroundResource(R.drawable.volume_icon);
			   }
			return super.onKeyDown(keyCode, event);
		}

		return super.onKeyDown(keyCode, event);
	}
}
