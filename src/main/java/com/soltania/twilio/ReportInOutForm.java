/*
 * Lets the user pick a company and a time window for an incoming or outgoing call report, fetches
 * that company's calls on a background thread, and opens the report screen. onCreate fills two
 * pick lists, one from Helper.companies and one from a fixed pair of window labels. Touching
 * either label opens its panel, and that panel's Done button copies the tapped item into the
 * label. The generate button reads both labels, fetches into Helper.callDetails and, on success,
 * calls filterData, which formats rows into Helper.listArray before ReportInOutActivity starts.
 * The report type comes from the launching intent's reportType extra.
 */
package com.soltania.twilio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soltania.twilio.dto.CallDetail;
import com.soltania.twilio.dto.Company;
import com.soltania.twilio.dto.DataQuery;
import com.soltania.twilio.dto.DataSPref;
import com.soltania.twilio.dto.PhoneCode;
import com.soltania.twilio.helper.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

public class ReportInOutForm extends Activity {
	private TextView durationSpinner;
	private String[] duration;
	private TextView companySpinner;
	private String[] companyName;
	private AlertDialog validateDialog;
	private ProgressDialog progDialog;
	/**
	 * Set from Helper.companies when a report is generated and again in filterData; onCreate uses
	 * a local of the same name, so this field stays null until then.
	 */
	ArrayList<Company> companies;
	ListView lst_io_report;
	ListView lst_io_report2;
	Button btn_cancel;
	Button btn_done;
	Button btn_cancel2;
	Button btn_done2;
	Bundle bundle;
	/**
	 * Company name last tapped in the company list; it stays empty until a tap, and in that case
	 * Done leaves the label showing the first company.
	 */
	protected String selectedCMP="";
	/**
	 * Window label that filterData uses to pick the cutoff; it starts as the first label and is
	 * overwritten from the duration label's text just before each fetch.
	 */
	protected String selectedDuration = "";
	Button tabDialer;
	Button tabSetting;
	Button tabReport;
	Button generateReport;

	/**
	 * Rows built by filterData, one insertion-ordered key-to-text map per kept call; also
	 * published as Helper.listArray.
	 */
	ArrayList<LinkedHashMap<String, String>> listArray;
	
	// true for large or xlarge screens
	public boolean isTablet(Context context) {
	    boolean xlarge, large;
	    // The size bits of screenLayout equal 4 for xlarge and 3 for large screens, so small and
	    // normal screens give false.
	    xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
	    large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 3);
	    return (xlarge || large);
	}
	
	//check for internet
		public boolean isOnline() {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// A network that is still connecting counts as online, and having no active network
			// gives false.
			if (netInfo != null && netInfo.isConnectedOrConnecting())
				return true;
			return false;
		}
		

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView; its layout is set afterwards
		// with setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_in_out_form);
		
		// Covers every thread that has no handler of its own, including the fetch thread started
		// later.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this,ReportInOutForm.class));
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		
		bundle = this.getIntent().getExtras();
		
		TextView labelText = (TextView) findViewById(R.id.labelTitle);
		labelText.setVisibility(View.VISIBLE);
		// Without extras the title keeps its layout text; a reportType other than the two known
		// values also leaves it unchanged.
		if(bundle!=null){
			if(bundle.getString("reportType").equals("IncomingCall")) {
				labelText.setText("Incoming Call");
			}
			else if(bundle.getString("reportType").equals("OutgoingCall")) {
				labelText.setText("Outgoing Call");
			}	
		}
		labelText.setTextSize(20);
		
		tabDialer = (Button) findViewById(R.id.tabDialer);
		tabReport = (Button) findViewById(R.id.tabReport);
		
		// Large and xlarge screens get the larger selected-tab icon; both branches mark the report
		// tab as the current one.
		if(isTablet(getApplicationContext())){
			Drawable drawableTop = getResources().getDrawable(R.drawable.ic_tab_report_selected_10);
			tabReport.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);	
		}
		else{
			Drawable drawableTop = getResources().getDrawable(R.drawable.ic_tab_report_selected);
			tabReport.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
		}
		
		tabSetting = (Button) findViewById(R.id.tabSetting);
		
		btn_cancel = (Button)findViewById(R.id.btn_io_cancel_report_panel);
		btn_done = (Button)findViewById(R.id.btn_io_done_report_panel);
		btn_done2 = (Button)findViewById(R.id.btn_io2_done_report_panel);
		
		btn_cancel2 = (Button)findViewById(R.id.btn_io2_cancel_report_panel);
		
		lst_io_report = (ListView)findViewById(R.id.listView1_io_report_panel);
		lst_io_report2 = (ListView)findViewById(R.id.listView1_io2_report_panel);

		tabDialer.setOnClickListener(dialerListener);
		tabReport.setOnClickListener(reportListener);
		tabSetting.setOnClickListener(settingListener);
		
		generateReport = (Button) findViewById(R.id.io_generateReport);
		generateReport.setOnClickListener(generateReportListener);
		
		//company name spinner code
		ArrayList<Company> companies = Helper.companies;
		// Names are stripped of double quotes and kept at the same index as their company in
		// Helper.companies; the fetch later relies on that index match to find the company object.
		companyName = new String[companies.size()];
		int index = 0;
		for(Company company:companies){
			String companyNameText = company.getCompanyName();
			companyNameText = companyNameText.replace("\"","");
			companyName[index] = companyNameText;
			index ++;
		}
		companySpinner = (TextView)findViewById(R.id.companySpinner);
		// With no companies the label keeps its layout text and the list stays empty.
		if(companies.size()>=1){
			companySpinner.setText(companyName[0]);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.company_list, R.id.companyName_report_listview_item,companyName);
		lst_io_report.setAdapter(adapter);
		
		// These two labels are also the exact strings filterData compares against, so renaming one
		// here changes which cutoff applies.
		duration = new String[2];
		duration[0] = "Last 7 Days";
		duration[1] = "Calls This Year";
		selectedDuration = duration[0];
		
		durationSpinner = (TextView)findViewById(R.id.durationSpinner);
		durationSpinner.setText(duration[0]);
		
		ArrayAdapter<String> durationAdapter = new ArrayAdapter<String>(this,R.layout.company_list, R.id.companyName_report_listview_item,duration);
		lst_io_report2.setAdapter(durationAdapter);
		
		// Shows the window panel and hides the company panel and the generate button; returning
		// false lets the touch pass on to other handlers.
		durationSpinner.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				findViewById(R.id.io2_report_retive_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.io_report_retive_layout).setVisibility(View.GONE);
				generateReport.setVisibility(View.GONE);
				return false;
			}
		});
		
		btn_done2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a non-empty choice replaces the label; the panel closes either way.
				if(!selectedDuration.equals("")){
					durationSpinner.setText(selectedDuration);
				}
				findViewById(R.id.io2_report_retive_layout).setVisibility(View.GONE);
				generateReport.setVisibility(View.VISIBLE);
			}

		});
		
		
		btn_cancel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.io2_report_retive_layout).setVisibility(View.GONE);
				generateReport.setVisibility(View.VISIBLE);

			}

		});
		
		// The tapped row itself is cast to TextView, so the row layout's root must be a TextView;
		// a tap only records the choice, and Done applies it.
		lst_io_report2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
				arg1.getFocusables(arg2);
				arg1.setSelected(true);
				TextView tv = (TextView) arg1;
				selectedDuration = tv.getText().toString();
			}
		});
		
		// Mirror of the window label: shows the company panel and hides the other panel and the
		// generate button.
		companySpinner.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				findViewById(R.id.io_report_retive_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.io2_report_retive_layout).setVisibility(View.GONE);
				generateReport.setVisibility(View.GONE);
				
				return false;
			}
		});
		
		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!selectedCMP.equals("")){
					companySpinner.setText(selectedCMP);
				}
				findViewById(R.id.io_report_retive_layout).setVisibility(View.GONE);
				generateReport.setVisibility(View.VISIBLE);

			}

		});
		
		// Closes without touching the label or selectedCMP, so a later Done still applies a tap
		// made before the cancel.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.io_report_retive_layout).setVisibility(View.GONE);
				generateReport.setVisibility(View.VISIBLE);
			}

		});
		
		lst_io_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
				arg1.getFocusables(arg2);
				arg1.setSelected(true);
				TextView tv = (TextView) arg1;
				selectedCMP = tv.getText().toString();
			}
		});	
	}

	//view click handlers
	View.OnClickListener dialerListener= new View.OnClickListener() {
		public void onClick(View v) {
			// Each tab starts its screen and finishes this one, so Back does not return here.
			Intent intent = new Intent(ReportInOutForm.this, DialerActivity.class);	    
			startActivity(intent);
			ReportInOutForm.this.finish();
		}
	};
	
	View.OnClickListener reportListener= new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(ReportInOutForm.this, ReportList.class);	
			// CLEAR_TOP reuses a ReportList already on the back stack and removes the screens
			// above it, instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			ReportInOutForm.this.finish();
		}
	};
	
	View.OnClickListener settingListener= new View.OnClickListener() {
		public void onClick(View v) {
			    Intent intent = new Intent(ReportInOutForm.this, SettingsActivity.class);	    
			    startActivity(intent);		    
			    ReportInOutForm.this.finish();

		}
	};

	View.OnClickListener generateReportListener= new View.OnClickListener() {

		public void onClick(View v) {
			
			// Web service call
			if(isOnline()){
			companies = Helper.companies;
			progDialog = ProgressDialog.show(ReportInOutForm.this, "", "Loading...", true);
			// The fetch runs off the UI thread; because run is replaced whole, Looper.prepare is
			// called here to give this thread a looper for the dialogs it builds.
			Thread getDateThread = new HandlerThread("name") {
				public void run() {
					Looper.prepare();
						
					int position = 0;
					String selectedCompanyName = companySpinner.getText().toString();
					// selectedDuration is refreshed from the label text here because filterData
					// reads the field, not an argument.
					selectedDuration = durationSpinner.getText().toString();
			
					// getting selected company object from company list
					for(Company company:companies){
						if(companyName[position].equals(selectedCompanyName)){
							DataQuery dataQuery  = new DataQuery();
							DataSPref dataSPref = new DataSPref(getApplicationContext());
							ArrayList<CallDetail> callDetails = new ArrayList<CallDetail>();
							if(bundle.getString("reportType").equals("IncomingCall")){
									// The calls endpoint is the companies URL with every
									// occurrence of companies replaced, by calls for incoming
									// reports or by outgoing_calls for outgoing ones.
									callDetails=dataQuery.getCallDetails(dataSPref.getMainUrlCompanies().replace("companies", "calls"),company.getIdx(), bundle.getString("reportType"), selectedDuration);
								}
								else if(bundle.getString("reportType").equals("OutgoingCall")){
									callDetails=dataQuery.getCallDetails(dataSPref.getMainUrlCompanies().replace("companies", "outgoing_calls"),company.getIdx(), bundle.getString("reportType"), selectedDuration);
								}
							Helper.callDetails=callDetails;
							break; // get company object
						}						
						position =	position + 1;
					}	
					String reportType = "";
					if(bundle!= null){
						reportType = bundle.getString("reportType");
					}
					// Only the first entry is checked for an error; a non-null error there means
					// the fetch failed, and its text is shown instead of a report.
					if(Helper.callDetails.size()>0){
						CallDetail cDetail = Helper.callDetails.get(0);
						if(cDetail.getError() == null){
							// filterData must finish before the next screen starts, since only the
							// type and window go in the intent while the rows are left in
							// Helper.listArray.
							filterData(selectedCompanyName,reportType);
							Intent intent = new Intent(ReportInOutForm.this,	ReportInOutActivity.class);
							intent.putExtra("reportType", reportType);
							intent.putExtra("Duration",selectedDuration);
							startActivity(intent);
							progDialog.dismiss();
						}
						else{
							progDialog.dismiss();
							validateDialog = new AlertDialog.Builder(ReportInOutForm.this).create();
							validateDialog.setTitle("Error");
							validateDialog.setMessage(cDetail.getError());	    
							// Setting OK Button
							validateDialog.setButton("OK", new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int which) {
					            validateDialog.dismiss();
					            return;
					            }
					    	});
							// Showing Alert Message
							validateDialog.show();
						}										
					}
					else{
						progDialog.dismiss();
						validateDialog = new AlertDialog.Builder(ReportInOutForm.this).create();
						validateDialog.setTitle("Error");
						validateDialog.setMessage("No Details");
						// Setting OK Button
						validateDialog.setButton("OK", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            validateDialog.dismiss();
				            return;
				            }
				    	});
						// Showing Alert Message
						validateDialog.show();
					}					
					// The loop serves only the dialog shown above: it ends at once when there is none, else
					// when the dialog closes.
					Helper.endLoopAfter(validateDialog);
					// Looper.loop keeps the thread running so the dialog can handle its clicks, until
					// the loop is quit.
					Looper.loop();
				} 
				
			};
			getDateThread.start();
			}	
			else{
				// When offline no thread starts, and the error dialog is shown directly from the
				// click handler.
				validateDialog = new AlertDialog.Builder(ReportInOutForm.this).create();
				validateDialog.setTitle("Error");
				validateDialog.setMessage("No Internet Connection.");
				// Setting OK Button
				validateDialog.setButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            validateDialog.dismiss();
		            return;
		            }
		    	});
				// Showing Alert Message
				validateDialog.show();
			}		
		}
	};

	/**
	 * Turns Helper.callDetails into display rows for the chosen window, dropping in-progress
	 * calls, and stores them in Helper.listArray.
	 */
	public void filterData(String companyName, String reportType){
		
		ArrayList<CallDetail> callDetails = Helper.callDetails; // get data from array list
		listArray = new ArrayList<LinkedHashMap<String, String>>(); 
		companies = Helper.companies; //application level array list			

		// filter Data 
		for(CallDetail callDetail:callDetails){
			boolean durationBool = false;
			String date = callDetail.getDateCreated(); 
			// The creation time is first read with a 24-hour pattern, used only for the window
			// test.
			SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dataDate = null;
			try {
				dataDate = formatter.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date curDate = new Date();
			// For the 7-day window at 15:30:20, subtracting seven days and zeroing hour and minute
			// gives a cutoff of 00:00:20 seven days back, since seconds and milliseconds keep
			// their current values; a call is kept only if it is strictly after that cutoff.
			if(selectedDuration.equals("Last 7 Days")){
				Calendar cal = Calendar.getInstance();
				cal.setTime(curDate);
				cal.add(Calendar.DATE, -7);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				curDate = cal.getTime();
				durationBool = dataDate.after(curDate);
			}
			else if(selectedDuration.equals("Calls This Year")){
				Calendar cal = Calendar.getInstance();
				cal.setTime(curDate);
				cal.add(Calendar.YEAR, -1);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				curDate = cal.getTime();
				durationBool = dataDate.after(curDate);
			}
			
			if(durationBool){
				
				if(callDetail.getDialCallStatus().equals("in-progress")){
					continue;
				}
				
				LinkedHashMap<String, String> rowData = new LinkedHashMap<String, String>();
				
				// Both numbers are reformatted for display by PhoneNumberUtils, and the SID is
				// stored as given.
				rowData.put("CallTo",PhoneNumberUtils.formatNumber(callDetail.getCallTo())); // call to 
				rowData.put("CallFrom",PhoneNumberUtils.formatNumber(callDetail.getCallFrom())); // call from 
				rowData.put("CallCity", callDetail.getFromCity()); // city 
				rowData.put("CompanyDetails", companyName); // Company details
				rowData.put("Campaign", callDetail.getCampaign());
				rowData.put("CallStatus", callDetail.getDialCallStatus()); // call status 
				rowData.put("CallState",callDetail.getFromState());  // call state 
				rowData.put("CallSid",callDetail.getCallSid());  // call SID 
				
				// phone code label is None unless an incoming call matches a company phone code
				String phoneCodeLabel = "None";
				// The code id is looked up under the company whose name matches ignoring case; if
				// several codes share the id, the last one's name wins.
				if(reportType.equals("IncomingCall") && !callDetail.getPhoneCode().equals("0")){
					for(Company company:companies){
						if(company.getCompanyName().equalsIgnoreCase(companyName)){
							for(PhoneCode phone_code:company.getPhoneCode()){
								if(phone_code.getId().equals(callDetail.getPhoneCode())){
									phoneCodeLabel = phone_code.getName();
								}
							}
						}
					}
				}
				
				rowData.put("PhoneCode", phoneCodeLabel);
				
				// The raw creation string is stored unchanged, then parsed again with a 12-hour
				// pattern that expects an AM/PM marker, to build the short date and time.
				String compDate  = callDetail.getDateCreated();
				rowData.put("CallDateTime",compDate);
				
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
				Date updateDate = null;
				try {
					updateDate = dateFormat.parse(compDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// The date shows two-digit month, day and year with slashes, and the time is
				// 12-hour with AM/PM text.
				SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM/dd/yy");
				rowData.put("CallDate",dateFormat1.format(updateDate));
				
				SimpleDateFormat dateFormat2 = new SimpleDateFormat("hh:mm aaa");
				rowData.put("CallTime",dateFormat2.format(updateDate));
				
				rowData.put("RecordingUrl", callDetail.getRecordingUrl());
			
				String duration =callDetail.getDialCallDuration();
				String durationInSec = callDetail.getDialCallDuration();
				// DurationInSec falls back to 0 for null, empty or the text null; CallDuration
				// reads the same value, but only null and the text null take the 00:00:00
				// shortcut.
				if(durationInSec == null || durationInSec.equals("") || durationInSec.equals("null")){
					 durationInSec = "0";
				}
				rowData.put("DurationInSec", durationInSec);
				if(duration == null || duration.equals("null")){
					duration = "00:00:00";
				}
				else{
					// Unparsable text, including an empty string, leaves second and min at 0, so
					// it still ends as 00:00:00.
					int second = 0;
					try{
						second = Integer.parseInt(duration)%60;
					}catch(NumberFormatException e){
						
					}
					int min = 0;
					try{
						min = Integer.parseInt(duration)/60;
					}catch(NumberFormatException e){
						
					}
					int hour = 0;
					try{
						hour = min/60;
					}catch(Exception e){
						hour = 0;
					}
					// minutes left over after whole hours
					min = min%60;
					// For example, 3725 seconds gives second 5 and min 62, so hour 1 and min 2,
					// producing 1:02:05; hours are not zero-padded, while zero hours print as 00.
					if(hour == 0){
						duration = "00:";
					}
					else
					  	duration =hour+":";

					if(min == 0)		
						duration += "00";
					else if(min<10)
						duration += "0"+min;
					else 
						duration += min;
					
					if(second == 0){
						duration += ":00";
					}
					else if(second < 10){
						duration += ":0"+second;
					}
					else{
						duration += ":"+second;
					}		
					
				}			
				rowData.put("CallDuration", duration);				
				listArray.add(rowData); // filtered data list
			} // for date filter
		}		
		// Replaces the shared rows wholesale, so a window with no matching calls leaves an empty
		// list rather than the previous report.
		Helper.listArray=listArray;
	}
}
