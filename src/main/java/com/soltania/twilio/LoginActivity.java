/*
 * Shows the login form and either skips it, when stored preferences already mark the user as
 * logged in, or checks the entered credentials against the server on a background HandlerThread.
 * That thread prepares its own Looper so progress and error dialogs can be shown from it, and it
 * runs the loop at the end. validateCredentials writes the credentials to DataSPref, queries the
 * version URL through DataQuery and, on success, copies AccountSid and AuthToken into static
 * Helper fields. After a successful login, the first-time flag decides whether SettingsActivity or
 * DialerActivity opens next.
 */
package com.soltania.twilio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soltania.twilio.dto.DataQuery;
import com.soltania.twilio.dto.DataSPref;
import com.soltania.twilio.helper.Helper;
import com.soltania.twilio.helper.Network;
import com.soltania.twilio.utility.URLGenerator;

import java.util.Map;

public class LoginActivity extends Activity {
	/**
	 * Preference store created in onCreate; its login and first-time flags choose the next screen,
	 * both at startup and after a successful login.
	 */
	private DataSPref dataSPref = null;
	private Button userLogin = null; //user login button
	private EditText userET = null; // user name text
	private EditText passwordET = null; // user password text
	
	// Progress Dialog
	private ProgressDialog progDialog;

	/**
	 * True only when an active network exists and is connected or connecting; a null active
	 * network yields false.
	 */
	public boolean isOnline() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView; the title layout
		// itself can only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.user_login); //view login user id/password form
		
		// Installs a process-wide default handler, so it also covers the HandlerThread started on
		// click.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, LoginActivity.class));

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		TextView labelText = (TextView) findViewById(R.id.labelTitle);
		labelText.setVisibility(View.VISIBLE);
		labelText.setText("Login");
		labelText.setTextSize(20);
		
		userET = (EditText) findViewById(R.id.edit_user);
		passwordET = (EditText) findViewById(R.id.edit_pass);
		userLogin = (Button) findViewById(R.id.user_Submit);
		dataSPref = new DataSPref(this);
		
		/* If already logged in with the username and password combination
		 * earlier then go straight to the settings or dialer window.
		 */
		if(dataSPref.isLogin()) {
			Intent intent = null;
			// finish() removes the form from the back stack, but the rest of onCreate still runs,
			// so the click listener is still attached.
			if(dataSPref.isFirstTime()) {
				intent = new Intent(LoginActivity.this, SettingsActivity.class);
				startActivity(intent);
				finish();
			} else {
				intent = new Intent(LoginActivity.this, DialerActivity.class);
				startActivity(intent);
				finish();
			}
		}
		
		userLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read on the UI thread and captured as final so the background thread
				// can use it.
				final String userName = userET.getText().toString();
				final String password = passwordET.getText().toString();
				
				if(isOnline()) {
					// if network connection
					progDialog = ProgressDialog.show(LoginActivity.this, "", "Loading...", true);
				
					// Login runs off the UI thread because validateCredentials performs a network
					// query.
					new HandlerThread("name") {
						@Override
						public void run() {
							Looper.prepare();
							
							Network network = new Network();
							// A second connectivity check, made on the worker thread just before
							// the query.
							if(network.isNetworkConnected(LoginActivity.this)){
								
								// The blank check comes after the network check, so an empty form
								// with no network reports the connection error instead.
								if((!userName.equals("")) && (!password.equals(""))) {
									// Passing false lets validateCredentials show its own failure
									// dialog on this thread.
									if(validateCredentials(LoginActivity.this, userName, password, false)) {
										Intent intent = null;
										if(dataSPref.isFirstTime()) {
											intent = new Intent(LoginActivity.this, SettingsActivity.class);
											startActivity(intent);
											finish();
										} else {
											intent = new Intent(LoginActivity.this, DialerActivity.class);
											startActivity(intent);
											finish();
										}
										progDialog.dismiss();
										// no dialog to serve, so the loop below ends at once
										Looper.myLooper().quit();
									}
									// Reached after both a failed and a successful validation.
									progDialog.dismiss();
								} else {
									progDialog.dismiss();
									msgDialog("Error", "Username or password fields can't be left blank.", LoginActivity.this);
								}
								
							} else {
								progDialog.dismiss();
								msgDialog("Error", "No internet access. Please check your internet connection.", LoginActivity.this);
							}
							
							// Keeps the thread processing messages for any dialog created on it,
							// until its looper is quit.
							Looper.loop();
						}
					}.start();
				
				} else {
					// no network connection
					final AlertDialog validateDialog = new AlertDialog.Builder(LoginActivity.this).create();
					// Shown directly on the UI thread, since no worker thread exists in this
					// branch.
					validateDialog.setTitle("Error");
					validateDialog.setMessage("No Internet Connection.");
					validateDialog.setButton("OK", new DialogInterface.OnClickListener() {  
						@Override
						public void onClick(DialogInterface dialog, int which) {
							validateDialog.dismiss();         
						}
					});
					validateDialog.show();
				}
			}
		});
	}
	
	/**
	 * Static so it can be called with any Context. Credentials are saved before the query, so the
	 * preferences hold the last attempt even when it fails. Any "error" key returns false;
	 * "NO_ACCESS_TO_APP" gets its own message, and every other value gets the generic failure
	 * text.
	 */
	public static boolean validateCredentials(Context context, String username, String password, boolean noMsg) {
		URLGenerator urlGen = new URLGenerator();
		DataSPref dataSPref = new DataSPref(context);
		
		dataSPref.setUsername(username);
		dataSPref.setPassword(password);
		
		// generating an url
		String mainUrl = urlGen.getUrl(dataSPref.getUrl(), username, password, "version");

		// The map returned by getVersion decides the outcome through the presence of its "error"
		// key alone.
		DataQuery dataQuery = new DataQuery();
        Map<String, String> validateUser = dataQuery.getVersion(mainUrl);
        
        if(validateUser.get("error")!=null) {
        	
        	if(!noMsg){
            	// on fail to login
    			if(validateUser.get("error").equals("NO_ACCESS_TO_APP"))
    				msgDialog("Error", "Sorry, you don't have access to application anymore.", context);
    			else
    				msgDialog("Error", "Login failed! Please check your username or password.", context);
    		}
    		
    		return false;
        } else {
        	// Other screens read these static fields; if a key is absent, the field becomes null.
        	Helper.accountSid = validateUser.get("AccountSid");
        	
        	Helper.authToken = validateUser.get("AuthToken");

        	return true;
        }
	}
	
	/**
	 * Shows a single-button alert whose OK only dismisses it; show() creates the dialog, which is
	 * then passed to Helper.endLoopAfter. The caller's thread needs a Looper, which the login
	 * worker prepares.
	 */
	public static void msgDialog(String title, String msg, Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setNegativeButton(" OK ", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				
			}
			
		});

		builder.create();
		Helper.endLoopAfter(builder.show());
	}
}
