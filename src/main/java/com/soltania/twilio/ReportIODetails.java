/*
 * Shows the details of one call record and lets the user play its recording, assign it a phone
 * code and see a map near its caller location. onCreate reads the call from the launching Intent's
 * extras and the shared lists in Helper, fills the labels, geocodes the caller city and state onto
 * the map, and wires the volume dots. Tapping play runs onPlayButtonClicked, which shows the popup
 * player; initControls then calls initializeMediaPlayer, which streams the recording URL through
 * one MediaPlayer. A Handler loop refreshes the seek bar and time labels while that player exists.
 * Picking a phone code runs sendPhoneCode on a worker thread, which posts it through
 * callSetPhoneCode and writes the result back into Helper.listArray.
 */
package com.soltania.twilio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.soltania.twilio.dto.CallDetail;
import com.soltania.twilio.dto.Company;
import com.soltania.twilio.dto.DataSPref;
import com.soltania.twilio.dto.PhoneCode;
import com.soltania.twilio.helper.Helper;
import com.soltania.twilio.helper.TransparentPanel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the call detail screen; it owns at most one MediaPlayer at a time in
 * mediaPlayer, and stopMediaPlayer is the only place that releases it.
 */
public class ReportIODetails extends FragmentActivity{
	TextView company,campaign,to,from,status,tvduration,date,txt_CurrentTime,txt_EndTime;
	int isLogedIn=0;
	String strRequest = null;
    JSONArray js_arr = null;
    Context context=this;
    /**
     * Maps each phone code name to its id for the selected company; onCreate fills it, and the
     * adapter and sendPhoneCode look up ids by the name the user picked.
     */
    LinkedHashMap<String, String> phCodeMap;
    Button tabSetting,tabDialer, tabReport ;	
	AudioManager audio; 
    public Dialog dPhoneCode;
    String  response ;
    /**
     * Phone code names in the company's order; a duplicate name appears twice here but keeps only
     * the last id in phCodeMap.
     */
    ArrayList<String> phCodeName = new ArrayList<String>();
    ProgressDialog progressDialog;
    /**
     * Same list object as Helper.listArray, indexed by the "songPosition" extra; writes made
     * through either name are seen by both.
     */
    ArrayList<LinkedHashMap<String, String>> listArray;
    SeekBar seekBar;
    /**
     * Static, so it is shared by every instance; it makes the popup's hide button act once per
     * onPlayButtonClicked, which resets it to false.
     */
    static boolean hideClicked = false;
    MediaPlayer mediaPlayer = null;
    /**
     * Set by the play toggle; while it is true, onPrepared does not start playback on its own.
     */
    protected boolean play = false; 
    /**
     * Last known duration and position of the recording in milliseconds, refreshed by the update
     * runnables and onPrepared.
     */
    long  total= 1;
    long  CurrentPosition = 0;
    ProgressBar progress =null; 
    
    
    int currentVolume;
    TextView tv_phone_codeDialog;
    private ProgressDialog BufferprogressDialog;
    private ToggleButton playButton;
    Handler mHandler;
    private String urlString;
    private String reportType;
    private String duration;
    private String CallSid = "";
    ImageView img1,img2,img3,img4,playRec;
    ToggleButton img_volume;
    private ImageView imgPlayDetail = null;
    private GoogleMap mMap; 
    int song_list_postion;
    TransparentPanel popup;
    private Animation animShow, animHide;
    Button hideButton;
    String data_array;
    String msg;
    JSONObject json_str; 

    /**
     * Each bottom-tab listener starts its screen and finishes this one, so the details screen does
     * not stay on the back stack.
     */
    View.OnClickListener dialerListener = new View.OnClickListener() {
		@Override
        public void onClick(View v) {
			Intent intent = new Intent(ReportIODetails.this,
					DialerActivity.class);
			startActivity(intent);
			ReportIODetails.this.finish();
		}
	};
    View.OnClickListener reportListener = new View.OnClickListener() {
		@Override
        public void onClick(View v) {
			Intent intent = new Intent(ReportIODetails.this,
					ReportList.class);
			startActivity(intent);
			ReportIODetails.this.finish();
		}
	}; 
	
	View.OnClickListener settingListener = new View.OnClickListener() {
		@Override
        public void onClick(View v) {
			Intent intent = new Intent(ReportIODetails.this,
     				SettingsActivity.class);
    		startActivity(intent);
			ReportIODetails.this.finish();
		}
	};
	
	/**
	 * Reads the stream line by line and appends "\n" after each line, so "a\nb" comes back as
	 * "a\nb\n" and an empty stream gives "". The stream is always closed; on a read error the text
	 * read so far is returned.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

    public boolean isTablet(Context context) {
        // Masks the screen size bits out of screenLayout; 4 is the platform value for xlarge
        // screens, so both large and xlarge count as tablets.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==  Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
     }

    /**
     * True while the active network is connected or still connecting, and false when there is no
     * active network at all.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
	/**
	 * Releasing the player on pause stops playback whenever the screen leaves the foreground; the
	 * next play tap builds a new player because mediaPlayer is then null.
	 */
	@Override
	protected void onPause() {    	
		super.onPause();
		stopMediaPlayer();	
		if (BufferprogressDialog != null)
			BufferprogressDialog.dismiss();
	}
	
	// activity on create method ::
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature must be requested before setContentView and its layout set
		// after it, which is why these calls sit in this order.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_in_out_details);	
		// Sets the default handler for uncaught exceptions for all threads of the process, not
		// just this activity.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this,ReportIODetails.class));
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);
		
		final Bundle bundle = this.getIntent().getExtras();
		imgPlayDetail = (ImageView) findViewById(R.id.ioPlayDetail);
		// The position in the "songPosition" extra indexes this shared list; a recording with
		// "DurationInSec" of "0" has nothing to play, so the play image is hidden.
		listArray = Helper.listArray;
		try{
			if(listArray.get(bundle.getInt("songPosition")).get("DurationInSec").equals("0")){
				imgPlayDetail.setVisibility(View.GONE);
			}else{
				imgPlayDetail.setVisibility(View.VISIBLE);
			}
		}catch(NullPointerException ex){
			Helper.log("Exception in ReportIODetails: " + ex.getMessage());
		}
		// Getting CallSid for the selected call
		try {
			// CallSid stays "" when the extra is missing; the CallDetail lookups further down then
			// find no match.
			if (bundle.getString("CallSid") != null)
				CallSid = bundle.getString("CallSid");
			else
				Helper.log("ReportIODetails: No CallSid!");
		} 
		catch	(Exception e) {
			Helper.log("ReportIODetails: No CallSid!");
		}
		
		// With a player already built, the play image toggles pause and resume and keeps both play
		// buttons' images in step; the first tap builds the player through onPlayButtonClicked.
		imgPlayDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(mediaPlayer != null){
					if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
					imgPlayDetail.setBackgroundResource(R.drawable.button_play);
					playButton.setBackgroundResource(R.drawable.button_play_red);
					}else{
						mediaPlayer.start();
						imgPlayDetail.setBackgroundResource(R.drawable.button_pause);
						playButton.setBackgroundResource(R.drawable.button_pause);
					}
				}else{
					onPlayButtonClicked(bundle.getInt("songPosition"));
				}				
			}
		});
		
		TextView labelText = (TextView) findViewById(R.id.labelTitle);
		labelText.setVisibility(View.VISIBLE);
		labelText.setText("Call Details");
		labelText.setTextSize(18);
		
		Button leftButton = (Button) findViewById(R.id.cancelButtonLabel);
		leftButton.setVisibility(View.INVISIBLE);
		leftButton.setText("Back");

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {	
				finish();
			}
		});
	      tabDialer = (Button) findViewById(R.id.tabDialer);
	      tabReport = (Button)findViewById(R.id.tabReport);
	      // Tablets get a different selected Report tab image so the icon fits the larger layout.
	      if(isTablet(getApplicationContext())){
	    	  Drawable topImage =getResources().getDrawable(R.drawable.ic_tab_report_selected_10);
	    	  tabReport.setCompoundDrawablesWithIntrinsicBounds(null, topImage, null, null);
	      }else{
	    	  Drawable topImage =getResources().getDrawable(R.drawable.ic_tab_report_selected);
	    	  tabReport.setCompoundDrawablesWithIntrinsicBounds(null, topImage, null, null);
	      }
	      
	      tabSetting = (Button) findViewById(R.id.tabSetting);

          tabDialer.setOnClickListener(dialerListener);
          tabReport.setOnClickListener(reportListener);
          tabSetting.setOnClickListener(settingListener);
	      
		company=(TextView) findViewById(R.id.textView2);
		campaign=(TextView) findViewById(R.id.textView4);
		to=(TextView) findViewById(R.id.textView6);
		from=(TextView) findViewById(R.id.textView8);
		status=(TextView) findViewById(R.id.textView10);
		tvduration=(TextView) findViewById(R.id.textView12);
		tv_phone_codeDialog=(TextView) findViewById(R.id.tv_none_phonecode);
		date=(TextView) findViewById(R.id.textView16);
		
		// The map can be null, for example when map services are not ready; the geocoding step
		// below runs only when it is not.
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
                R.id.map)).getMap(); 
		if(bundle!= null){
		company.setText(bundle.getString("CompanyDetails"));
		campaign.setText(bundle.getString("Campaign"));
		to.setText(PhoneNumberUtils.formatNumber(bundle.getString("CallTo")));
		from.setText(PhoneNumberUtils.formatNumber(bundle.getString("CallFrom")));
		status.setText(bundle.getString("CallStatus"));
		tvduration.setText(bundle.getString("CallDuration"));
		ArrayList<PhoneCode> phCodeList = null;
    	// Takes the first company whose name equals the "CompanyDetails" extra, choosing its
    	// outgoing or its incoming phone code list from the "outgoing" flag.
    	for(Company compData:Helper.companies){
    		if(bundle.getString("CompanyDetails").equals(compData.getCompanyName())){
    			phCodeList = new ArrayList<PhoneCode>();
    			if(bundle.getBoolean("outgoing")){
    				phCodeList = compData.getPhoneCodeOutgoing();
    			}else{
    				phCodeList = compData.getPhoneCode();
    			}
    			// phCodeMap is created only when a matching company has a code list; if none does,
    			// it stays null.
    			if(phCodeList != null){
    				phCodeMap = new LinkedHashMap<String, String>();
    				for(PhoneCode phCode :phCodeList ){
    					phCodeName.add(phCode.getName());
    					phCodeMap.put(phCode.getName(), phCode.getId());
    				}
    			}
    			break;
    		}
    	}
    	
    	
    	// Copies the names into an array, in order, because PhoneCodeAdapter works on a String[].
    	int index =0;
    	String[] phCodeArray = new String[phCodeName.size()];
    	for(String string:phCodeName){
    		phCodeArray[index] = string;
    		index++;
    	}
		
		final LinearLayout linearPhoneCode = (LinearLayout)findViewById(R.id.tableRow7); 
    	
		reportType=bundle.getString("ReportType");
		// Three cases: the outgoing report type hides the phone code row; an outgoing call under
		// another report type shows the row but hides the map; "Incoming Call" and "Call Detail"
		// show the row and let a tap open the picker dialog.
		if(bundle.getString("ReportType").equals("Outgoining Call")){
			linearPhoneCode.setVisibility(View.GONE);
		}
		else if(bundle.getBoolean("outgoing")){
			linearPhoneCode.setVisibility(View.VISIBLE);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
 		   	ft.hide(getSupportFragmentManager().findFragmentById(R.id.map)).commit();
		}
		else if(bundle.getString("ReportType").equals("Incoming Call")
				|| bundle.getString("ReportType").equals("Call Detail")){
    	final PhoneCodeAdapter phAdapter = new PhoneCodeAdapter(context, phCodeArray);
		linearPhoneCode.setVisibility(View.VISIBLE);
		tv_phone_codeDialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap and kept in dPhoneCode so the adapter's row
				// click can dismiss it.
				dPhoneCode = new Dialog(context);
				dPhoneCode.setContentView(R.layout.phonecode_dialog);
				dPhoneCode.setCancelable(true);
	       	    ListView lst_phone = (ListView)dPhoneCode.findViewById(R.id.lst_phoneCode_callDetail);
	       	    dPhoneCode.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	       	    dPhoneCode.getWindow().getAttributes().gravity = Gravity.CENTER;
	       	    dPhoneCode.show();
	       	    lst_phone.setAdapter(phAdapter);
			}
		});
    }
    CallDetail cDetail = null;
    // The loop does not break, so if several records share the CallSid the last one wins.
    for(CallDetail call : Helper.callDetails){
    	if(call.getCallSid().equals(CallSid)){
    	cDetail = call;
    	}
    }
    // When the cached call detail exists and its company has codes, its phone code id is turned
    // back into a name through phCodeMap; otherwise the "PhoneCode" extra is shown as given.
    if(cDetail != null && phCodeMap != null){
    for(Map.Entry<String, String> ph:phCodeMap.entrySet()){
    	if(ph.getValue().equals(cDetail.getPhoneCode()))
		tv_phone_codeDialog.setText(ph.getKey());
    	}
    }else{
    	tv_phone_codeDialog.setText(bundle.getString("PhoneCode"));
    }
		date.setText(bundle.getString("CallDate"));

		 
	        if (mMap != null) {
	        	String city = bundle.getString("CallCity");
	        	String state = bundle.getString("CallState");
	        	String location = "";
	        	// Builds the search text from whichever of city and state are non-empty, for
	        	// example city "Springfield" and state "IL" give "Springfield, IL"; with both
	        	// empty it stays "" and no request is made.
	        	if(!city.equals("") && !state.equals("")){
	        		location = city + ", " + state;
	        	}
	        	if(city.equals("") && !state.equals("")){
	        		location = state;
	        	}
	        	if(state.equals("") && !city.equals("")){
	        		location = city;
	        	}
	        	// The location text is URL-encoded into the query of a JSON geocoding search; the
	        	// request is built even when location is empty but only sent when it is not.
	        	String location_service_url = Helper.geocoderUrl + URLEncoder.encode(location) + "&format=json";
	        	if(!location.equals("")){
	        		
	        		AsyncHttpClient client = new AsyncHttpClient();
	        		client.get(location_service_url, new AsyncHttpResponseHandler() {
	        			@Override
	        			public void onSuccess(String response) {
	        		        JSONArray json = null;
	        				try {
	        					// A body that is not a JSON array leaves json null, and the map is
	        					// then left where it is.
	        					json = new JSONArray(response);
	        				} catch (JSONException e) {
	        					e.printStackTrace();
	        				}
	        				
	        				if(json != null){
	        				double Latitude = 0, Longitude = 0;
	        					try {
	        						// Only the first search hit is used; if it lacks "lat" or
	        						// "lon", the coordinates stay 0 and the camera still moves to
	        						// them.
	        						Latitude = Float.parseFloat(json.getJSONObject(0).getString("lat"));
	        						Longitude = Float.parseFloat(json.getJSONObject(0).getString("lon"));
	        					} catch (JSONException e) {
	        					}

	        					// Zoom level 10 frames the area around the matched place.
	        					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Latitude,
		        		            Longitude), 10));
	        				}
	        			}
	        		});
	        	}
	            
	        }
		}
		img1=(ImageView) findViewById(R.id.volume_img1);
		img2=(ImageView) findViewById(R.id.volume_img2);
		img3=(ImageView) findViewById(R.id.volume_img3);
		img4=(ImageView) findViewById(R.id.volume_img4);
		// The toggle mutes only this screen's player and redraws the four volume dots; it does not
		// change the system stream level.
		img_volume= (ToggleButton) findViewById(R.id.img_btn_volume_io_call);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
		// Reads the ring stream here; the handlers below read the music stream instead.
		currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);

		img_volume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					
					// Checked means muted: player volume goes to 0 and all four dots are drawn
					// empty.
					if(isChecked){
						audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
						currentVolume= audio.getStreamVolume(AudioManager.STREAM_MUSIC);
						if (mediaPlayer != null)
							mediaPlayer.setVolume(0, 0);
						img1.setBackgroundResource(R.drawable.volume_dote_bg);
						img2.setBackgroundResource(R.drawable.volume_dote_bg);
						img3.setBackgroundResource(R.drawable.volume_dote_bg);
						img4.setBackgroundResource(R.drawable.volume_dote_bg);
						img_volume.setBackgroundResource(R.drawable.volume_mute);
					}
					else{
						img_volume.setBackgroundResource(R.drawable.volume_icon);
						// Unmuting restores full player volume, then fills dots from the music
						// stream level out of 15 steps, each dot standing for 25 percent.
						if (mediaPlayer != null)
							mediaPlayer.setVolume(1, 1);
						AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
						int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
						// The division is done on ints before the value becomes a float, so a
						// level of 7 gives 700/15 = 46, which lands in the up-to-50 branch and
						// fills two dots.
						float volPer = (currentVolume*100)/15;
						if(volPer <=0){
							img1.setBackgroundResource(R.drawable.volume_dote_bg);
							img2.setBackgroundResource(R.drawable.volume_dote_bg);
							img3.setBackgroundResource(R.drawable.volume_dote_bg);
							img4.setBackgroundResource(R.drawable.volume_dote_bg);
							img_volume.setBackgroundResource(R.drawable.volume_mute);
						}
						else if(volPer <=25){
							img1.setBackgroundResource(R.drawable.volume_dote);
							img2.setBackgroundResource(R.drawable.volume_dote_bg);
							img3.setBackgroundResource(R.drawable.volume_dote_bg);
							img4.setBackgroundResource(R.drawable.volume_dote_bg);
							img_volume.setBackgroundResource(R.drawable.volume_icon);
						}
						else if(volPer <=50){
							img1.setBackgroundResource(R.drawable.volume_dote);
							img2.setBackgroundResource(R.drawable.volume_dote);
							img3.setBackgroundResource(R.drawable.volume_dote_bg);
							img4.setBackgroundResource(R.drawable.volume_dote_bg);
							img_volume.setBackgroundResource(R.drawable.volume_icon);
						}
						else if(volPer <=75){
							img1.setBackgroundResource(R.drawable.volume_dote);
							img2.setBackgroundResource(R.drawable.volume_dote);
							img3.setBackgroundResource(R.drawable.volume_dote);
							img4.setBackgroundResource(R.drawable.volume_dote_bg);
							img_volume.setBackgroundResource(R.drawable.volume_icon);
						}
						else if(volPer <=100){
							img1.setBackgroundResource(R.drawable.volume_dote);
							img2.setBackgroundResource(R.drawable.volume_dote);
							img3.setBackgroundResource(R.drawable.volume_dote);
							img4.setBackgroundResource(R.drawable.volume_dote);
							img_volume.setBackgroundResource(R.drawable.volume_icon);
						}
					}
					}
				});
		// Each dot sets both the player volume and the system music stream; dots 1 to 4 map to
		// player volume 0.25, 0.5, 0.75 and 1 and to stream levels 3, 7, 11 and 15.
		img1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				img_volume.setBackgroundResource(R.drawable.volume_icon);
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote_bg);
				img3.setBackgroundResource(R.drawable.volume_dote_bg);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);
				if (mediaPlayer != null)
					mediaPlayer.setVolume(0.25f, 0.25f);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(3f), AudioManager.FLAG_SHOW_UI);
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
				if (mediaPlayer != null)
					mediaPlayer.setVolume(0.5f, 0.5f);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(7f),AudioManager.FLAG_SHOW_UI);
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
				if (mediaPlayer != null)
					mediaPlayer.setVolume(0.75f, 0.75f);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(11f),AudioManager.FLAG_SHOW_UI);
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
				if (mediaPlayer != null)
					mediaPlayer.setVolume(1, 1);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(15f),AudioManager.FLAG_SHOW_UI);
			}
		});
		}
	
/**
 * Sends the chosen phone code for this call on a worker thread, behind a modal "Loading..." dialog
 * that cannot be cancelled.
 */
protected void sendPhoneCode(final String codeName) {
	
	progressDialog = ProgressDialog.show(this, null, "Loading... ", true, false);
	// Network work runs off the UI thread here, since callSetPhoneCode blocks until the HTTP
	// exchange completes.
	Thread t= new Thread(new Runnable() {
		
		@Override
		public void run() {
			CallDetail cDetail = null;
		    // Finds the cached call detail for CallSid the same way onCreate does; with no match
		    // nothing is sent.
		    for(CallDetail call : Helper.callDetails){
		    	if(call.getCallSid().equals(CallSid)){
		    	cDetail = call;
		    	}
		    }
		    if(cDetail != null){
			// The code name picked in the dialog is turned into its id through phCodeMap before it
			// is sent.
			response = callSetPhoneCode(cDetail.getCallSid(), phCodeMap.get(codeName));
			
			  // A body containing "success" stores the new name into the shared list row, and the
			  // new id into the cached call, so later screens, the adapter's highlight and a
			  // reopened call see it.
			  if (response != null && response.contains("success")) {
				  	cDetail.setPhoneCode(phCodeMap.get(codeName));
				  	Helper.listArray.get(getIntent().getIntExtra("songPosition", -1)).put("PhoneCode", codeName);
		        }
		        else {
		        	// Any other answer, or none, puts back the code name stored in the shared list,
		        	// undoing the label the adapter set when the row was tapped.
		        	runOnUiThread(new Runnable() {
		        		public void run() {
		        			tv_phone_codeDialog.setText(Helper.listArray.get(getIntent().getIntExtra("songPosition", -1)).get("PhoneCode"));
		        		}
		        	});
		        }
		    }
		    // One dismiss closes the dialog on every path, with or without a matching call.
		    progressDialog.dismiss();
		} 
});
    t.start();
    }

public void getLatLngZoom(View v) {
}
/**
 * Back only finishes the activity; the player is released through onPause and the back key case in
 * onKeyDown.
 */
@Override
public void onBackPressed() {
	finish();	
}


/**
 * Pauses rather than stops, so a later startPlaying resumes from the same position.
 */
@SuppressWarnings("unused")
private void stopPlaying() {
	System.out.println(":: Audio Pause ::");
	if(mediaPlayer != null){
		if(mediaPlayer.isPlaying()){
	          mediaPlayer.pause();
	          imgPlayDetail.setBackgroundResource(R.drawable.button_play);
	          playButton.setBackgroundResource(R.drawable.button_play_red);
		}
	}
}

/**
 * Starts only if not already playing, but always switches both buttons to the pause image.
 */
@SuppressWarnings("unused")
private void startPlaying() {	
	if (mediaPlayer != null) {
		if(!mediaPlayer.isPlaying()){
			mediaPlayer.start();
		}
		playButton.setBackgroundResource(R.drawable.button_pause);
		imgPlayDetail.setBackgroundResource(R.drawable.button_pause);
	}
}

/**
 * Called from the buffering listener; after stopMediaPlayer clears mHandler, nothing more is
 * posted.
 */
public void updateUIProgress() {
	if (mHandler != null) {
		mHandler.post(mUpdateGone);
	}
}

/**
 * Runs on the UI thread and copies the player's millisecond position into both bars; their max is
 * the duration in milliseconds, set in onPrepared.
 */
final Runnable mUpdateGone = new Runnable() {
	public void run() {

		if (mediaPlayer != null) {

			CurrentPosition = mediaPlayer.getCurrentPosition();
			total = mediaPlayer.getDuration();
			seekBar.setProgress(mediaPlayer.getCurrentPosition());
    		progress.setProgress(mediaPlayer.getCurrentPosition());
    		
		}
	}
};

public void updateAudioBuffer() {
	if (mHandler != null) {
		mHandler.post(runnableBuffer);
	}
}

Runnable runnableBuffer = new Runnable() {
	public void run() { 
       
	}
};

/**
 * Starts the time-label loop half a second after preparation; mUpdateTimeTask then reschedules
 * itself every second.
 */
public void updateProgressBar() {
    if (mHandler != null) {
        mHandler.postDelayed(mUpdateTimeTask, 500);
    }
}

/**
 * The loop keeps going while mediaPlayer is non-null; once it is null, or any exception is caught
 * here, it is not reposted and stops.
 */
private Runnable mUpdateTimeTask = new Runnable() {
	public void run() {

		try {
			if (mediaPlayer != null) {

				CurrentPosition = mediaPlayer.getCurrentPosition();
				total = mediaPlayer.getDuration();
				seekBar.setProgress(mediaPlayer.getCurrentPosition());

				long currentDuration;
				long songLength;
				// Positions are milliseconds and are turned into whole seconds, then hours are
				// split off; 3725000 ms gives 3725 s, hour 1 and 125 s left.
				currentDuration = CurrentPosition / 1000;
				songLength = total / 1000;
				int hour = (int) (currentDuration / 3600);
				currentDuration = currentDuration % 3600;
				if (mediaPlayer.isPlaying()) {
					// Fields are not zero-padded, so 125 seconds prints as "1:2:5".
					txt_CurrentTime.setText(hour + ":"
							+ (currentDuration / 60) + ":"
							+ (currentDuration % 60));
					// The remaining time is printed with a leading minus; with 90 s total and 30 s
					// played, 60 s remain and it shows "-0:1:0".
					txt_EndTime.setText("-"
							+ (((songLength - CurrentPosition / 1000) / 3600)) + ":"
						    + (((songLength - CurrentPosition / 1000) % 3600 / 60)) + ":"
							+ ( (songLength - CurrentPosition / 1000) % 60));
				}
				// Labels only change while playing, but the task keeps rescheduling while paused
				// so it picks up again on resume.
				mHandler.postDelayed(this, 1000);
			}
		} catch (Exception e) {
			
		}
	}
};

/**
 * Builds the popup player for the list row at position; a row with "DurationInSec" of "0" only
 * gets a toast.
 */
public void onPlayButtonClicked(int position) {
	hideClicked = false;
	initPopup();
	song_list_postion = position;
	// The loading dialog opened here is dismissed in onPrepared once the stream is ready, or when
	// the stream can't be opened or the screen pauses.
	if (!listArray.get(position).get("DurationInSec").equals("0")) {
		BufferprogressDialog = ProgressDialog.show(ReportIODetails.this, null, "Loading... ", true, false);
		urlString = listArray.get(position).get("RecordingUrl");
		
		duration = listArray.get(position).get("DurationInSec");
		// Views must be looked up before initControls, since it and initializeMediaPlayer use
		// playButton, seekBar and the time labels.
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
	} else {
		Toast.makeText(getApplicationContext(),
				"Sorry, no record found for this conversation to play.",
				Toast.LENGTH_LONG).show();
	}

}
/**
 * Finds the popup, hides it, loads its show and hide animations and wires the hide button;
 * onPlayButtonClicked shows it again afterwards.
 */
private void initPopup() {
    
    popup = (TransparentPanel) findViewById(R.id.popup_act);

    // Set the Popup to Invisible.
    popup.setVisibility(View.GONE);

    animShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
    animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);

    hideButton = (Button) findViewById(R.id.hide_popup_button);
    hideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            	// Hiding also releases the player and resets the detail play image, so the next
            	// tap on it builds a fresh player.
            	if(hideClicked == false){
            	popup.startAnimation(animHide);
            	popup.setVisibility(View.GONE);            		
            	stopMediaPlayer();
            	imgPlayDetail.setBackgroundResource(R.drawable.button_play);
            	hideClicked = true;
            }
            }
    });

}

/**
 * Resets the time labels, builds the player, then wires the play toggle and seek bar to it.
 */
private void initControls() {
	
	
	txt_EndTime.setText("00:00:00");
	txt_CurrentTime.setText("00:00:00");
	// Setting the Play - Pause button for this View
	playButton.setEnabled(true);
	
	initializeMediaPlayer();
	
	
	// Checking the toggle resumes playback and sets play; unchecking pauses and clears it.
	playButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if(urlString != null){
			if(isChecked){
				Log.i("Mike", "Start Audio Streaming ");
				if(urlString != null){
					startPlaying();
					play = true;
				}			
			}
			else{
				Log.i("Mike", "Stop Audio Streaming ");
				stopPlaying();
				play= false;
			}
			}else{
				Toast.makeText(ReportIODetails.this, "Hello cant play this audio::: ", Toast.LENGTH_LONG).show();
			}		
		}
	});
	// A new player starts with the toggle off, which also sets play back to false.
	playButton.setChecked(false);
	
	// Setting Slider with audio
	seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

		// Seeks only when the user lets go of the thumb, not on every drag step; progress is
		// already in milliseconds, so it passes straight to seekTo.
		@Override
        public void onStopTrackingTouch(SeekBar newSeekbar) {
			try{
			// Any exception, such as no player being set at that moment, is printed and ignored.
			mediaPlayer.seekTo(newSeekbar.getProgress());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		@Override
        public void onStartTrackingTouch(SeekBar oldSeekbar) {
		}
		@Override
        public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	});

}

// audio initialization from url
private void initializeMediaPlayer() {

	// Releases any earlier player first so at most one player streams at a time.
	stopMediaPlayer();

	txt_EndTime.setText("00:00:00");
	txt_CurrentTime.setText("00:00:00");

	mediaPlayer = new MediaPlayer();
	// A new Handler is made with each player; stopMediaPlayer clears it to stop the update
	// runnables.
	mHandler = new Handler();
	mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	
	AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
	int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	// Same 15-step, 25-percent-per-dot mapping as the mute toggle, so the dots match the stream
	// level when the player opens.
	float volPer = (currentVolume*100)/15;
	if(volPer <=0){
		img1.setBackgroundResource(R.drawable.volume_dote_bg);
		img2.setBackgroundResource(R.drawable.volume_dote_bg);
		img3.setBackgroundResource(R.drawable.volume_dote_bg);
		img4.setBackgroundResource(R.drawable.volume_dote_bg);
		img_volume.setBackgroundResource(R.drawable.volume_mute);
	}
	else if(volPer <=25){
		img1.setBackgroundResource(R.drawable.volume_dote);
		img2.setBackgroundResource(R.drawable.volume_dote_bg);
		img3.setBackgroundResource(R.drawable.volume_dote_bg);
		img4.setBackgroundResource(R.drawable.volume_dote_bg);
	}
	else if(volPer <=50){
		img1.setBackgroundResource(R.drawable.volume_dote);
		img2.setBackgroundResource(R.drawable.volume_dote);
		img3.setBackgroundResource(R.drawable.volume_dote_bg);
		img4.setBackgroundResource(R.drawable.volume_dote_bg);
	}
	else if(volPer <=75){
		img1.setBackgroundResource(R.drawable.volume_dote);
		img2.setBackgroundResource(R.drawable.volume_dote);
		img3.setBackgroundResource(R.drawable.volume_dote);
		img4.setBackgroundResource(R.drawable.volume_dote_bg);
	}
	else if(volPer <=100){
		img1.setBackgroundResource(R.drawable.volume_dote);
		img2.setBackgroundResource(R.drawable.volume_dote);
		img3.setBackgroundResource(R.drawable.volume_dote);
		img4.setBackgroundResource(R.drawable.volume_dote);
	}

	try {

			if (urlString != null) {
				
	    		// Takes the last path segment of the URL and turns %20, %28, %29 and %27 back into
	    		// characters; the name is used only in the log line.
	    		String mp3urls[] = urlString.split("/");
	    		String filename = mp3urls[mp3urls.length - 1].replace("%20", " ");
	    		filename = filename.replace("%28", "(");
	    		filename = filename.replace("%29", ")");
	    		filename = filename.replace("%27", "'");
	    		Log.e("ACT", "Audio file Name :" + filename);
	    		Log.e("Mike", "Audio Play with Live streaming");
	    		// setDataSource with a network URL runs on a worker thread; prepareAsync then
	    		// finishes in the background and calls onPrepared. A failure closes the loading
	    		// dialog.
	    		Thread thread = new Thread() {
	    		    @Override
	    	        public void run() {
	    		        try {
	    		        	mediaPlayer.setDataSource(urlString);
	    		        	mediaPlayer.prepareAsync();
	    		        } catch (IllegalStateException e) {
	    		            Log.e("AudioPlayer", e.getMessage(), e);
	    		            BufferprogressDialog.dismiss();
	    		        } catch (RuntimeException e) {
	    					e.printStackTrace();
	    					BufferprogressDialog.dismiss();
	    				} catch (IOException e) {
	    					e.printStackTrace();
	    					BufferprogressDialog.dismiss();
	    				}
	    	        }
	    		};
	    		thread.start();
				
			} else
				Toast.makeText(this, "Hello", Toast.LENGTH_LONG).show();
	} catch (IllegalArgumentException e1) {
		e1.printStackTrace();
	} catch (IllegalStateException e1) {
		e1.printStackTrace();
	}

	// Each buffering update posts mUpdateGone so the bars follow the playback position.
	mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {

			updateUIProgress();

		}
	});
	// Fires once the stream is ready: it closes the loading dialog, hides the spinner and fills
	// the seek bar and time labels.
	mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
		@Override
        public void onPrepared(MediaPlayer mp) {
			System.out.println(":: onPrepared ::");
			BufferprogressDialog.dismiss();
			progress.setVisibility(View.INVISIBLE);
			// Playback starts on its own unless the toggle has already set play.
			if(!play){
			mediaPlayer.start();
			imgPlayDetail.setBackgroundResource(R.drawable.button_pause);
			playButton.setBackgroundResource(R.drawable.button_pause);
			playButton.setChecked(true);
			}
			// Seek bar max is the duration in milliseconds, so its progress always holds a player
			// position in milliseconds.
			seekBar.setMax(mp.getDuration());
			seekBar.setProgress(mp.getCurrentPosition());
			total = mp.getDuration();		  
		
			
			CurrentPosition = mediaPlayer.getCurrentPosition();
			total = mediaPlayer.getDuration();
			seekBar.setProgress(mediaPlayer.getCurrentPosition());
			long currentDuration;
			long songLength;
			currentDuration = CurrentPosition / 1000;
			songLength = total / 1000;
			int hour = (int) (currentDuration / 3600);
			currentDuration = currentDuration % 3600;
			txt_CurrentTime.setText(hour + ":"
					+ (currentDuration / 60) + ":"
					+ (currentDuration % 60));
			txt_EndTime.setText("-"
					+ (((songLength - CurrentPosition / 1000) / 3600)) + ":"
				    + (((songLength - CurrentPosition / 1000) % 3600 / 60)) + ":"
					+ ( (songLength - CurrentPosition / 1000) % 60));
			
			// Starts the once-a-second time-label loop.
			updateProgressBar();
			
		}
	});

	// At the end the player is rewound to 0 and the toggle reset, so the next check plays from the
	// start.
	mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			seekBar.setProgress(0);
			mediaPlayer.seekTo(0);
			playButton.setBackgroundResource(R.drawable.button_play_red);
			playButton.setChecked(false);

		}
	});

}


/**
 * The only release point for the player; clearing mHandler first keeps the update methods from
 * posting more work, and the loop ends at its null check.
 */
public void stopMediaPlayer() {
	if (mHandler != null)
		mHandler.removeCallbacks(mUpdateTimeTask);
	mHandler  = null;
	if (mediaPlayer != null) {
		mediaPlayer.release();
		mediaPlayer = null;
	}
}

/**
 * Volume keys redraw the dots from the music stream level and then pass on to the default
 * handling; the back key releases the player, finishes and consumes the event.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            Log.e("Mike", "::::: Press Volume Key Down :::::");
			if (mediaPlayer !=null){
				mediaPlayer.setVolume(1, 1);
			}
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
			int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			float volPer = (currentVolume*100)/15;
			if(volPer <=0){
				img1.setBackgroundResource(R.drawable.volume_dote_bg);
				img2.setBackgroundResource(R.drawable.volume_dote_bg);
				img3.setBackgroundResource(R.drawable.volume_dote_bg);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);
				img_volume.setBackgroundResource(R.drawable.volume_mute);
			}
			else if(volPer <=25){
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote_bg);
				img3.setBackgroundResource(R.drawable.volume_dote_bg);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);
				img_volume.setBackgroundResource(R.drawable.volume_icon);
			}
			else if(volPer <=50){
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote);
				img3.setBackgroundResource(R.drawable.volume_dote_bg);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);
				img_volume.setBackgroundResource(R.drawable.volume_icon);
			}
			else if(volPer <=75){
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote);
				img3.setBackgroundResource(R.drawable.volume_dote);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);
				img_volume.setBackgroundResource(R.drawable.volume_icon);
			}
			else if(volPer <=100){
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote);
				img3.setBackgroundResource(R.drawable.volume_dote);
				img4.setBackgroundResource(R.drawable.volume_dote);
				img_volume.setBackgroundResource(R.drawable.volume_icon);
			}
            // Returning the default result leaves the system's own volume change for the key in
            // place.
            return super.onKeyDown(keyCode, event);
        case KeyEvent.KEYCODE_VOLUME_UP:
            Log.e("Mike", "::::: Press Volume Key UP :::::");
			if (mediaPlayer !=null){
				mediaPlayer.setVolume(1, 1);
			}
			 audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
			 currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			 volPer = (currentVolume*100)/15;
			// Volume up has no mute branch, so even a level of 0 draws one filled dot.
			if(volPer <=25){
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote_bg);
				img3.setBackgroundResource(R.drawable.volume_dote_bg);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);
				img_volume.setBackgroundResource(R.drawable.volume_icon);
			}
			else if(volPer <=50){
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote);
				img3.setBackgroundResource(R.drawable.volume_dote_bg);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);
				img_volume.setBackgroundResource(R.drawable.volume_icon);
			}
			else if(volPer <=75){
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote);
				img3.setBackgroundResource(R.drawable.volume_dote);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);
				img_volume.setBackgroundResource(R.drawable.volume_icon);
			}
			else {
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote);
				img3.setBackgroundResource(R.drawable.volume_dote);
				img4.setBackgroundResource(R.drawable.volume_dote);
				img_volume.setBackgroundResource(R.drawable.volume_icon);
			}
			// Clears the mute toggle; its listener runs only if it was checked, and then unmutes
			// the player and redraws the dots.
			img_volume.setChecked(false);
            return super.onKeyDown(keyCode, event);
        case KeyEvent.KEYCODE_BACK:
        	Log.e("Mike", "::::: Press Back button :::::");
        	stopMediaPlayer();
        	finish();
        	return true;
        default:
        	return super.onKeyDown(keyCode, event);
    }
} 

/**
 * Posts callsid and phonecode_id as a form and returns the response body; a status other than 200
 * returns "Server down" and any failure returns null.
 */
public String callSetPhoneCode(String callsid,String phonecode_id) {

	 String result = null;

	try {
	JSONObject json = new JSONObject();
	HttpResponse response;

	HttpParams httpParams = new BasicHttpParams();
    HttpProtocolParams.setVersion(httpParams,HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(httpParams,HTTP.UTF_8);
    HttpProtocolParams.setUserAgent(httpParams,"Apache-HttpClient/Android");
    // A client is built on every call, with its own connection manager registering plain http on
    // 80 and TLS https on 443.
    HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);

    // registers schemes for both http and https
    
    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

    ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
            httpParams, schemeRegistry);

	HttpClient client = new DefaultHttpClient(cm,httpParams);
	HttpPost request;
	
			DataSPref dataSPref = new DataSPref(getApplicationContext());
			String url = dataSPref.getMainUrlCompanies();
			// The endpoint comes from the stored companies URL with "companies" replaced by
			// "set_phone_code", so a URL ending in "companies" becomes one ending in
			// "set_phone_code".
			url = url.replace("companies", "set_phone_code");
			Helper.log("Setting phone code for call '"+callsid+"' to '"+phonecode_id+"'");
			Helper.log(">> Starting callSetPhoneCode - url:: " + url);
			request = new HttpPost(url);

		request.setHeader("Content-Type","application/x-www-form-urlencoded");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("callsid", callsid));
		nameValuePairs.add(new BasicNameValuePair("phonecode_id", phonecode_id));
		// UrlEncodedFormEntity encodes both fields, matching the form content type set on the
		// request.
		request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		response = client.execute(request);
		
		int responseCode = response.getStatusLine().getStatusCode();
		// Only a 200 with a body yields text; a 200 without a body leaves result null.
		if (responseCode == 200) {
			HttpEntity entity = response.getEntity();
			
			if (entity != null) {
				InputStream instream = entity.getContent();
				result = ReportIODetails.convertStreamToString(instream);
				Helper.log("<< Retrieved Data - data:: " + result);
			}
		} 
		else if (responseCode != 200) {
			result = "Server down";
		}
		client.getConnectionManager().shutdown();
	} catch (Throwable e) {
		// Every Throwable, including network and URL errors, collapses to null, which sendPhoneCode
		// treats as a failure.
		result = null;
	}

	return result;
}

/**
 * Inner adapter for the phone code picker; being non-static, it reads the activity's intent,
 * resources, context and dialog.
 */
class PhoneCodeAdapter extends BaseAdapter{
    LayoutInflater inflater = null;
    private final Context ctx;
    private String[] data;
	
	public PhoneCodeAdapter(Context context, String[] data) {
	    this.ctx = context;
	    this.data = data;
    }


    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;
		// Inflates a row only when no view is recycled and keeps its TextView in a Holder tag, so
		// getView does not look it up again.
		if (convertView == null) {
			inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.spinner_item, null);
			final Holder viewHolder = new Holder();
			viewHolder.tv_holder_phonecode = (TextView) convertView.findViewById(R.id.tv_spinner_item);
			convertView.setTag(viewHolder);
		}
		
		final Holder holder = (Holder) convertView.getTag();
		holder.tv_holder_phonecode.setText(data[pos]);
		// The code currently stored for this call in the shared list is shown in orange and all
		// others in white.
		if(Helper.listArray.get(getIntent().getIntExtra("songPosition", -2)).get("PhoneCode").equals(data[pos])){
			holder.tv_holder_phonecode.setTextColor(getResources().getColor(R.color.orange));
		}else{
			holder.tv_holder_phonecode.setTextColor(Color.WHITE);
		}
		holder.tv_holder_phonecode.setOnClickListener(new View.OnClickListener() {
			
            @Override
            public void onClick(View v) {
            	// Offline taps only show a toast; online taps send the code, set the label right
            	// away and close the dialog, and sendPhoneCode may revert the label afterwards.
            	if(isOnline()){
            	sendPhoneCode(holder.tv_holder_phonecode.getText().toString());
            	tv_phone_codeDialog.setText(holder.tv_holder_phonecode.getText().toString());
            	dPhoneCode.dismiss();
            		}else{
					Toast.makeText(context,
					        "No internet connection", Toast.LENGTH_LONG).show();
            	}
            	}
         });
	    return convertView;
	}
}

/**
 * View holder for one picker row; it holds the row's TextView between getView calls.
 */
class Holder{
	TextView tv_holder_phonecode;
} 
 
}
