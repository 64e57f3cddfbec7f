/*
 * Shows a list of call records for incoming or outgoing calls, in reversed order, and plays a
 * chosen call's recording from its URL in a sliding panel. A row's play control leads to
 * onPlayButtonClicked, which looks up the panel views, shows a loading dialog and calls
 * initControls; that builds a fresh MediaPlayer through initializeMediaPlayer. Preparation runs on
 * a worker thread, and onPrepared starts playback and a once-per-second timer on mHandler. The
 * mediaPlayer and mHandler fields define the player's lifetime: stopMediaPlayer nulls both, and
 * the callbacks and timers check them before acting. Four dot images and a mute toggle show and
 * set the music stream volume, and setPlayButton keeps the visible rows' play icons in step with
 * the player.
 */
package com.soltania.twilio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.soltania.twilio.adapter.CDListViewAdapter;
import com.soltania.twilio.helper.Helper;
import com.soltania.twilio.helper.TransparentPanel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public class ReportInOutActivity extends Activity{

	public ListView listView;
	/**
	 * Four volume dots and the mute toggle; each dot is filled (volume_dote) or empty
	 * (volume_dote_bg) to show roughly a quarter of the music stream volume.
	 */
	ImageView img1,img2,img3,img4;ToggleButton img_volume;
	AudioManager audio;
	int currentVolume;

	/**
	 * Same list object as Helper.listArray, not a copy, so any change here, such as the reverse in
	 * onCreate, is seen by every other holder of that list.
	 */
	ArrayList<LinkedHashMap<String, String>> listArray;
	CDListViewAdapter adapter;
	TextView txt_CurrentTime, txt_EndTime;
	LinearLayout linearLayout;
	Button tabDialer,tabReport,tabSetting,hideButton;
	public	TextView labelText;
	TransparentPanel popup;

	ProgressBar progress = null;
	ProgressDialog BufferprogressDialog;
	public ToggleButton playButton;
	SeekBar seekBar;
	public MediaPlayer mediaPlayer = null;
	/**
	 * Set true when the play toggle is checked and false when it is unchecked; onPrepared only
	 * auto-starts playback while this is false.
	 */
	protected boolean play=false;
	/**
	 * Playback position and duration in milliseconds, refreshed by the timer and the prepared
	 * callback; total starts at 1 rather than 0.
	 */
	long total = 1,CurrentPosition = 0;
	/**
	 * Handler for the UI timers; a new one is made with each player, and it is null whenever no
	 * player exists, which stops updateUIProgress and updateProgressBar from posting.
	 */
	Handler mHandler;
	private Animation animShow, animHide;
	private String urlString,duration;
	/**
	 * Index into listArray of the row whose recording is loaded; setPlayButton compares every
	 * visible row against it.
	 */
	int song_list_postion;
	ImageView playRec;


	/**
	 * Masks the screen layout size bits and returns true when they equal 4 or
	 * SCREENLAYOUT_SIZE_LARGE; onCreate uses this to choose between the two selected report-tab
	 * icons.
	 */
	public boolean isTablet(Context context) {
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and setFeatureInt must
		// come after it, so these calls keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_in_out_call);
		// Installs MyExceptionHandler as the process-wide handler for uncaught exceptions on every
		// thread, not just this screen.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this,ReportInOutActivity.class));
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);

		listView = (ListView)findViewById(R.id.inOutLV);
		img1 = (ImageView)findViewById(R.id.volume_img1);
		img2 = (ImageView)findViewById(R.id.volume_img2);
		img3 = (ImageView)findViewById(R.id.volume_img3);
		img4 = (ImageView)findViewById(R.id.volume_img4);
		img_volume = (ToggleButton)findViewById(R.id.img_btn_volume_io_call);
				
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Reads the music stream level at start-up; the mute toggle reads it again each time it is
		// checked.
		currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

		img_volume.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Checked means muted. Only the player's own volume is set to zero, and the stream
				// volume is left alone, so unchecking can rebuild the dots from the stream level.
				if (arg1) {
					audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

					if (mediaPlayer != null)
						mediaPlayer.setVolume(0f, 0f);
					img1.setBackgroundResource(R.drawable.volume_dote_bg);
					img2.setBackgroundResource(R.drawable.volume_dote_bg);
					img3.setBackgroundResource(R.drawable.volume_dote_bg);
					img4.setBackgroundResource(R.drawable.volume_dote_bg);
					img_volume.setBackgroundResource(R.drawable.volume_mute);
				} else {
					img_volume.setBackgroundResource(R.drawable.volume_icon);
					if (mediaPlayer != null)
						mediaPlayer.setVolume(1f, 1f);
					AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);                     
					// Integer arithmetic runs before the float conversion, and 15 is treated as
					// the top of the scale. For example, a stream level of 4 gives 400/15 = 26,
					// which falls in the 26 to 50 band and fills two dots; a level of 15 gives 100
					// and fills all four.
					float volPer = (currentVolume*100)/15;

					if (volPer <= 0) {
						img1.setBackgroundResource(R.drawable.volume_dote_bg);
						img2.setBackgroundResource(R.drawable.volume_dote_bg);
						img3.setBackgroundResource(R.drawable.volume_dote_bg);
						img4.setBackgroundResource(R.drawable.volume_dote_bg);
						img_volume.setBackgroundResource(R.drawable.volume_mute);
					}else if (volPer <= 25) {
						img1.setBackgroundResource(R.drawable.volume_dote);
						img2.setBackgroundResource(R.drawable.volume_dote_bg);
						img3.setBackgroundResource(R.drawable.volume_dote_bg);
						img4.setBackgroundResource(R.drawable.volume_dote_bg);
						img_volume.setBackgroundResource(R.drawable.volume_icon);
					}else if (volPer <= 50) {
						img1.setBackgroundResource(R.drawable.volume_dote);
						img2.setBackgroundResource(R.drawable.volume_dote);
						img3.setBackgroundResource(R.drawable.volume_dote_bg);
						img4.setBackgroundResource(R.drawable.volume_dote_bg);
						img_volume.setBackgroundResource(R.drawable.volume_icon);
					}else if (volPer <= 75) {
						img1.setBackgroundResource(R.drawable.volume_dote);
						img2.setBackgroundResource(R.drawable.volume_dote);
						img3.setBackgroundResource(R.drawable.volume_dote);
						img4.setBackgroundResource(R.drawable.volume_dote_bg);
						img_volume.setBackgroundResource(R.drawable.volume_icon);
					}else if (volPer <= 100) {
						img1.setBackgroundResource(R.drawable.volume_dote);
						img2.setBackgroundResource(R.drawable.volume_dote);
						img3.setBackgroundResource(R.drawable.volume_dote);
						img4.setBackgroundResource(R.drawable.volume_dote);
						img_volume.setBackgroundResource(R.drawable.volume_icon);
					}
				}
			}
		});

		// Each dot sets a fixed pair: the player volume (0.25, 0.50, 0.75 or 1.0) and the music
		// stream level (3, 7, 11 or 15 on the 15-step scale used above). It also fills that dot
		// and every dot to its left.
		img1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				img_volume.setBackgroundResource(R.drawable.volume_icon);
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote_bg);
				img3.setBackgroundResource(R.drawable.volume_dote_bg);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);
				mediaPlayer.setVolume(0.25F, 0.25F);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC,
						Math.round(3), 1);

			}
		});
		img2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				img_volume.setBackgroundResource(R.drawable.volume_icon);
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote);
				img3.setBackgroundResource(R.drawable.volume_dote_bg);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);
				mediaPlayer.setVolume(0.50F, 0.50F);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC,
						Math.round(7), 1);
			}
		});
		img3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				img_volume.setBackgroundResource(R.drawable.volume_icon);
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote);
				img3.setBackgroundResource(R.drawable.volume_dote);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);
				mediaPlayer.setVolume(0.75F, 0.75F);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC,
						Math.round(11), 1);

			}
		});
		img4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				img_volume.setBackgroundResource(R.drawable.volume_icon);
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote);
				img3.setBackgroundResource(R.drawable.volume_dote);
				img4.setBackgroundResource(R.drawable.volume_dote);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC,
						Math.round(15), 1);
				mediaPlayer.setVolume(1F, 1F);
			}
		}); 
		labelText = (TextView)findViewById(R.id.labelTitle);
		labelText.setVisibility(View.VISIBLE);

		tabDialer = (Button)findViewById(R.id.tabDialer);
		tabReport = (Button)findViewById(R.id.tabReport);
		if(isTablet(getApplicationContext())){
			Drawable drawableTop = getResources().getDrawable(R.drawable.ic_tab_report_selected_10);
			tabReport.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
		}else{
			Drawable drawableTop = getResources().getDrawable(R.drawable.ic_tab_report_selected);
			tabReport.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
		}
		tabSetting = (Button)findViewById(R.id.tabSetting);

		tabDialer.setOnClickListener(dialerListener);
		tabReport.setOnClickListener(reportListener);
		tabSetting.setOnClickListener(settingListener);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The extra picks the header text; an extra with any other value leaves the label
			// unchanged.
			if(bundle.getString("reportType").equals("IncomingCall")){
				labelText.setText("Incoming Call");
			}else if(bundle.getString("reportType").equals("OutgoingCall")){
				labelText.setText("Outgoining Call");
			}
		}
		labelText.setTextSize(20.0F);

		listArray = Helper.listArray;
		// These column keys and view ids are declared here but are not passed to
		// CDListViewAdapter, which receives only the list and this activity.
		String[] from = {"CallFrom", "CallCity", "CallStatus", "CallDate", "CallTime", "CallDuration"};
		int[] to = {R.id.ioIncomingNo, R.id.ioCity, R.id.ioResult, R.id.ioDate, R.id.ioTime, R.id.ioDuration};

		// Reverses the shared list in place, so each new instance of this activity flips the order
		// again for every holder of Helper.listArray.
		if (listArray != null)
			Collections.reverse(listArray);
		adapter = new CDListViewAdapter(getApplicationContext(), listArray, this);
		// Resets the shared selection to -1 before the adapter is attached; the hide button resets
		// it the same way. With no list there is nothing to attach.
		Global.setSel_pos(-1);
		if (listArray != null)
			listView.setAdapter(adapter);
		listView.setClickable(true);

		if(listArray==null){
			Toast.makeText(this, "No data to show. Please go back!", Toast.LENGTH_LONG).show();
		}
		
		// Must run before any row can start playback, because onPlayButtonClicked uses popup,
		// animShow and hideButton, which are set here.
		initPopup();
	}

	/**
	 * Pauses rather than stops, so the player stays prepared and start() can resume from the same
	 * position.
	 */
	private void stopPlaying() {
		System.out.println(":: Audio Pause ::");
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	private void startPlaying() {
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	/**
	 * Posts a single position refresh; buffering callbacks call this, and it does nothing once
	 * stopMediaPlayer has cleared mHandler.
	 */
	public void updateUIProgress() {
		if (mHandler != null) {
			mHandler.post(mUpdateGone);
		}
	}

	/**
	 * Moves both the seek bar and the small progress bar to the current position in milliseconds;
	 * the seek bar's max is the duration in milliseconds, set in onPrepared.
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

	Runnable runnableBuffer = new Runnable() {
		public void run() {
		}
	};

	public void updateAudioBuffer() {
		if (mHandler != null) {
			mHandler.post(runnableBuffer);
		}
	}

	/**
	 * Self-rescheduling timer that repeats every 1000 ms while mediaPlayer is non-null. Any
	 * exception inside, including one after the player is released, is swallowed, and the loop
	 * ends because nothing reposts it.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			try {

				if (mediaPlayer != null) {
					CurrentPosition = mediaPlayer.getCurrentPosition();
					total = mediaPlayer.getDuration();
					seekBar.setProgress(mediaPlayer.getCurrentPosition());

					// Converts milliseconds to seconds and then splits off hours. For example,
					// 3725000 ms gives 3725 s, which is hour 1 with 125 s left, shown as "1:2:5";
					// fields are not zero-padded.
					long tempCurrentPosition = CurrentPosition / 1000;
					long tempTotal = total / 1000;

					int hours = (int) (tempCurrentPosition / 3600);
					tempCurrentPosition = tempCurrentPosition % 3600;
					if (mediaPlayer.isPlaying()) {
						txt_CurrentTime.setText("" + hours + ":"
								+ (tempCurrentPosition / 60) + ":"
								+ tempCurrentPosition % 60);
						// Remaining time is total seconds minus the position's seconds. With total
						// 200 s and position 65 s, it shows "-0:2:15".
						txt_EndTime.setText("-"
								+ ((tempTotal - CurrentPosition / 1000) / 3600)
								+ ":"
								+ ((tempTotal - CurrentPosition / 1000) % 3600 / 60)
								+ ":"
								+ ((tempTotal - CurrentPosition / 1000) % 60));
					}

					// Reposts only inside the non-null branch; releasing the player drops the
					// queued tick, so the loop stops.
					mHandler.postDelayed(this, 1000);
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Starts the timer loop after 500 ms; onPrepared calls it each time a recording is prepared.
	 */
	public void updateProgressBar() {
		if (mHandler != null) {
			mHandler.postDelayed(mUpdateTimeTask, 500);
		}
	}

	/**
	 * Starts playback for one list row. Rows whose DurationInSec is exactly "0" get a toast and
	 * leave the current player and panel untouched.
	 */
	public void onPlayButtonClicked(int position) {

		song_list_postion = position;
		if (!listArray.get(position).get("DurationInSec").equals("0")) {
			// Modal, indeterminate and not cancellable; onPrepared dismisses it once the stream is
			// prepared, and a stream that can't be opened dismisses it too.
			BufferprogressDialog = ProgressDialog.show(ReportInOutActivity.this,null, "Loading... ", true, false);
			urlString = listArray.get(position).get("RecordingUrl");
			duration = listArray.get(position).get("DurationInSec");

			// Panel views are looked up again on each call, and before initControls, because
			// initControls and initializeMediaPlayer write to txt_EndTime, txt_CurrentTime,
			// playButton and seekBar.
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

			// Keeps list taps from competing with the open player panel; hideButton is enabled so
			// the panel can be closed.
			listView.setClickable(false);
			hideButton.setEnabled(true);
		} else {
			Toast.makeText(getApplicationContext(), "Sorry, no record found for this conversation to play.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Loads the show and hide animations once and starts with the panel GONE; onPlayButtonClicked
	 * later makes it visible.
	 */
	public void initPopup() {

		popup = (TransparentPanel) findViewById(R.id.popup_act);
		popup.setVisibility(View.GONE);
		animShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
		animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);

		hideButton = (Button) findViewById(R.id.hide_popup_button);
		hideButton.setOnClickListener(new View.OnClickListener() {
			// Closing the panel restores the list, clears the shared selection, redraws rows so
			// their icons reset, and releases the player, which also stops its timers.
			public void onClick(View view) {
				popup.startAnimation(animHide);
				listView.setEnabled(true);
				popup.setVisibility(View.GONE);
				Global.setSel_pos(-1);
				listView.invalidateViews();
				stopMediaPlayer();   
			}
		});
	}

	/**
	 * Order matters: clearing the time labels and building the player come before the listeners
	 * are attached, and the scroll listener replaces any earlier one on each new recording.
	 */
	private void initControls() {

		txt_EndTime.setText("00:00:00");
		txt_CurrentTime.setText("00:00:00");
		playButton.setEnabled(true);
		initializeMediaPlayer();
		playButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(urlString!=null){
					if (arg1) {
						Log.i("InOutPlayer", "Start Audio Streaming ");
						if(urlString!=null){
							startPlaying();
							try {
								setPlayButton(3);
							} catch (Exception e) {

							}
							playButton.setBackgroundResource(R.drawable.button_pause);
							play = true;
						}
					} else {
							Log.i("InOutPlayer", "Stop Audio Streaming ");
							try {
								setPlayButton(2);
							} catch (Exception e) {
	
							}
							playButton.setBackgroundResource(R.drawable.button_play_red);
							stopPlaying();
							play = false;
						}
				}else{
					Toast.makeText(ReportInOutActivity.this, "Hello cant play this audio::: ",Toast.LENGTH_LONG).show();
				}
			}
		});
		// A new recording starts with the toggle off, which also sets play back to false.
		playButton.setChecked(false);

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// Seeks only when the finger lifts, not while dragging; progress is in milliseconds,
			// so it goes straight to seekTo.
			public void onStopTrackingTouch(SeekBar newSeekbar) {
				try {
					if (mediaPlayer != null) {
						mediaPlayer.seekTo(newSeekbar.getProgress());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onStartTrackingTouch(SeekBar oldSeekbar) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

			}
		});

		listView.setOnScrollListener(new OnScrollListener() {

			// Rows are recycled while scrolling, so every scroll event redraws the visible icons
			// from the player's real state with flag 4.
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				setPlayButton(4);
				
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				setPlayButton(4);
				
			}
		});
	}

	/**
	 * Sets the play or pause icon on every visible row. Flags 0 and 3 show pause, 1 and 2 show
	 * play, and 4 follows mediaPlayer.isPlaying(). Rows that are not song_list_postion always show
	 * play and are not made clickable. Off-screen rows are skipped, and the adapter has to draw
	 * them when they scroll into view.
	 */
	public void setPlayButton(int btnFlag) {
		for (int i = 0; i < listView.getCount(); i++) {

			int wantedPosition = i;

			int firstPosition = listView.getFirstVisiblePosition()
					- listView.getHeaderViewsCount(); // This is the same as
			// child #0
			int wantedChild = wantedPosition - firstPosition;
			// Say, first visible position is 8, you want position 10, wantedChild
			// will now be 2
			// So that means your view is child #2 in the ViewGroup:
			if (wantedChild < 0 || wantedChild >= listView.getChildCount()) {
				// View is not visible in the current screen
			} else {
				// Assumes each row layout contains an ImageView with id ioPlay.
				ImageView play_bg = (ImageView) listView.getChildAt(wantedChild).findViewById(R.id.ioPlay);
				if (wantedPosition == song_list_postion) 
				{
					play_bg.setClickable(true);
					if(btnFlag == 0){
						play_bg.setBackgroundResource(R.drawable.button_pause);
					}else if(btnFlag == 1){
						play_bg.setBackgroundResource(R.drawable.button_play);
					}else if(btnFlag == 2){
						play_bg.setBackgroundResource(R.drawable.button_play);
					}else if(btnFlag == 3){
						play_bg.setBackgroundResource(R.drawable.button_pause);
					}else if(btnFlag == 4)
					{
						if(mediaPlayer!=null)
						{
							if(mediaPlayer.isPlaying()){
								play_bg.setBackgroundResource(R.drawable.button_pause);
							}
							else{
								play_bg.setBackgroundResource(R.drawable.button_play);
							}
						}
					}
				}
				else 
				{

					play_bg.setBackgroundResource(R.drawable.button_play);
				}
			}
		}
	}

	/**
	 * Releases any earlier player first, so at most one MediaPlayer exists at a time, then makes a
	 * new player and a new Handler that the timers will use.
	 */
	private void initializeMediaPlayer() {
		stopMediaPlayer();

		txt_EndTime.setText("00:00:00");
		txt_CurrentTime.setText("00:00:00");
		mediaPlayer = new MediaPlayer();
		mHandler = new Handler();

		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);                     
		// Same 15-step banding as the mute toggle; for example, a level of 10 gives 1000/15 = 66
		// and fills three dots. Only the zero band changes the mute icon here.
		float volPer = (currentVolume*100)/15;
		
		if (volPer <= 0) {
			img1.setBackgroundResource(R.drawable.volume_dote_bg);
			img2.setBackgroundResource(R.drawable.volume_dote_bg);
			img3.setBackgroundResource(R.drawable.volume_dote_bg);
			img4.setBackgroundResource(R.drawable.volume_dote_bg);
			img_volume.setBackgroundResource(R.drawable.volume_mute);
		}else if (volPer <= 25) {
			img1.setBackgroundResource(R.drawable.volume_dote);
			img2.setBackgroundResource(R.drawable.volume_dote_bg);
			img3.setBackgroundResource(R.drawable.volume_dote_bg);
			img4.setBackgroundResource(R.drawable.volume_dote_bg);
		}else if (volPer <= 50) {
			img1.setBackgroundResource(R.drawable.volume_dote);
			img2.setBackgroundResource(R.drawable.volume_dote);
			img3.setBackgroundResource(R.drawable.volume_dote_bg);
			img4.setBackgroundResource(R.drawable.volume_dote_bg);
		}else if (volPer <= 75) {
			img1.setBackgroundResource(R.drawable.volume_dote);
			img2.setBackgroundResource(R.drawable.volume_dote);
			img3.setBackgroundResource(R.drawable.volume_dote);
			img4.setBackgroundResource(R.drawable.volume_dote_bg);
		}else if (volPer <= 100) {
			img1.setBackgroundResource(R.drawable.volume_dote);
			img2.setBackgroundResource(R.drawable.volume_dote);
			img3.setBackgroundResource(R.drawable.volume_dote);
			img4.setBackgroundResource(R.drawable.volume_dote);
		}

		
		
		try { 
			if(urlString!=null){
					String filename = null;
					// Takes the last path segment of the URL and replaces a few percent escapes.
					// The result is only logged; the player is given the full urlString.
					String[] parts = urlString.split("/");
					filename = parts[parts.length - 1];

					String fileName = filename.replace("%20", " ").replace("%28", "(").replace("%29", ")").replace("%27", "'");
					Log.e("ACT","Audio file Name :"+fileName);
					
					Log.e("InOutPlayer","Audio Play with Live streaming");
					// Preparing a stream source must not block the UI thread
					Thread th = new Thread() {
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
					th.start();
			}else{
				Toast.makeText(this, "Hello", Toast.LENGTH_LONG).show();
				BufferprogressDialog.dismiss();
			}
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// Every buffering report posts a position refresh through mHandler.
		mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				updateUIProgress();
			}
		});
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

			@Override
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
				long tempCurrentPosition = CurrentPosition / 1000;
				long tempTotal = total / 1000;
				int hours = (int) (tempCurrentPosition / 3600);
				tempCurrentPosition = tempCurrentPosition % 3600;
				txt_CurrentTime.setText("" + hours + ":"+ (tempCurrentPosition / 60) + ":"+ tempCurrentPosition % 60);
				txt_EndTime.setText("-"
						+ ((tempTotal - CurrentPosition / 1000) / 3600)
						+ ":"
						+ ((tempTotal - CurrentPosition / 1000) % 3600 / 60)
						+ ":"
						+ ((tempTotal - CurrentPosition / 1000) % 60));
				updateProgressBar();
			}
		});

		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				seekBar.setProgress(0);
				mediaPlayer.seekTo(0);
				playButton.setBackgroundResource(R.drawable.button_play_red);
				setPlayButton(1);
				playButton.setChecked(false);
			}
		});
	}

	/**
	 * Clears mHandler before releasing the player, so no new timer or buffer posts are made. After
	 * this, mediaPlayer is null until the next initializeMediaPlayer, and every caller checks for
	 * that.
	 */
	public void stopMediaPlayer() {
		if (mHandler != null)
			mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler = null;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			Log.e("InOutPlayer", "::::: Press Volume Key UP :::::");
			if (mediaPlayer!=null){
				mediaPlayer.setVolume(1f, 1f);
			}
			
			 AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			 int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);                     
			 float volPer = (currentVolume*100)/15;
			 
			 // Unlike the other bandings, there is no zero band here, so a level of 0 still fills
			 // one dot; any level above 75% fills all four.
			 if (volPer <= 25) {
					img1.setBackgroundResource(R.drawable.volume_dote);
					img2.setBackgroundResource(R.drawable.volume_dote_bg);
					img3.setBackgroundResource(R.drawable.volume_dote_bg);
					img4.setBackgroundResource(R.drawable.volume_dote_bg);
					img_volume.setBackgroundResource(R.drawable.volume_icon);
				}else if (volPer <= 50) {
					img1.setBackgroundResource(R.drawable.volume_dote);
					img2.setBackgroundResource(R.drawable.volume_dote);
					img3.setBackgroundResource(R.drawable.volume_dote_bg);
					img4.setBackgroundResource(R.drawable.volume_dote_bg);
					img_volume.setBackgroundResource(R.drawable.volume_icon);
				}else if (volPer <= 75) {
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
			 
			// Unchecks the mute toggle; its listener then restores the player's volume to full and
			// redraws the dots from the stream level.
			img_volume.setChecked(false);
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			Log.e("InOutPlayer", "::::: Press Volume Key Down :::::");

			if (mediaPlayer!=null){
				mediaPlayer.setVolume(1f, 1f);
			}
			AudioManager audMan = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int currVolume = audMan.getStreamVolume(AudioManager.STREAM_MUSIC);                     
			float volPerent = (currVolume*100)/15;

			if (volPerent <= 0) {
				img1.setBackgroundResource(R.drawable.volume_dote_bg);
				img2.setBackgroundResource(R.drawable.volume_dote_bg);
				img3.setBackgroundResource(R.drawable.volume_dote_bg);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);
				img_volume.setBackgroundResource(R.drawable.volume_mute);
			}else if (volPerent <= 25) {
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote_bg);
				img3.setBackgroundResource(R.drawable.volume_dote_bg);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);
				img_volume.setBackgroundResource(R.drawable.volume_icon);
			}else if (volPerent <= 50) {
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote);
				img3.setBackgroundResource(R.drawable.volume_dote_bg);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);
				img_volume.setBackgroundResource(R.drawable.volume_icon);
			}else if (volPerent <= 75) {
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote);
				img3.setBackgroundResource(R.drawable.volume_dote);
				img4.setBackgroundResource(R.drawable.volume_dote_bg);
				img_volume.setBackgroundResource(R.drawable.volume_icon);
			}else if (volPerent <= 100) {
				img1.setBackgroundResource(R.drawable.volume_dote);
				img2.setBackgroundResource(R.drawable.volume_dote);
				img3.setBackgroundResource(R.drawable.volume_dote);
				img4.setBackgroundResource(R.drawable.volume_dote);
				img_volume.setBackgroundResource(R.drawable.volume_icon);
			}
			
			break;
		case KeyEvent.KEYCODE_BACK:
			Log.e("InOutPlayer", "::::: Press Back button :::::");
			stopMediaPlayer();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
	/**
	 * Each tab releases the player before starting the target activity and then finishes this one,
	 * so playback does not continue after leaving the screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopMediaPlayer();
	}

	View.OnClickListener dialerListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent toDialerActivity = new Intent(ReportInOutActivity.this, DialerActivity.class);
			stopMediaPlayer();
			startActivity(toDialerActivity);
			finish();
		}
	};

	View.OnClickListener reportListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent toReportActivity = new Intent(ReportInOutActivity.this, ReportList.class);
			stopMediaPlayer();
			startActivity(toReportActivity);
			finish();
		}
	};

	View.OnClickListener settingListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent toSettingActivity = new Intent(ReportInOutActivity.this, SettingsActivity.class);
			stopMediaPlayer();
			startActivity(toSettingActivity);
			finish();
		}
	};


}
