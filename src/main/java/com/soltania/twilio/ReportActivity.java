/*
 * Collects the filters for one call report (a company, one of its phone codes, a call-result
 * option, an incoming or outgoing toggle and a date range), fetches the matching calls, and opens
 * the chart screen named by the launching intent's "reportType" extra. Each picker is an overlay
 * panel. Touching its TextView shows the panel, tapping a row stores a pending choice in a
 * selected* field, and Done copies that choice into the TextView, while Cancel only hides the
 * panel. Pressing Generate reads the three TextViews into the *Final fields; a HandlerThread then
 * validates the input, queries DataQuery, stores the rows in Helper's static fields, and either
 * starts the chart activity or shows an error dialog. Confirming a company or flipping the toggle
 * rebuilds the phone-code list and phCodeMap, which the query and the chart intents later read.
 */
package com.soltania.twilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soltania.twilio.dto.CallDetail;
import com.soltania.twilio.dto.Company;
import com.soltania.twilio.dto.DataQuery;
import com.soltania.twilio.dto.DataSPref;
import com.soltania.twilio.dto.PhoneCode;
import com.soltania.twilio.dto.PhoneNumber;
import com.soltania.twilio.helper.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.TimeZone;

public class ReportActivity extends Activity {
	/**
	 * The three overlay lists: companies, phone codes of the confirmed company, and call-result
	 * options. Each sits inside its own panel layout, which the touch listeners and the Done and
	 * Cancel buttons show and hide.
	 */
	private ListView lst_phoneCode_list_panel;
	private ListView lst_callResult_list_panel;
	private ListView lst_report_list_panel;
	Button tabDialer;
	Button tabReport;
	Button tabSetting;
	private Button btn_done;
	private Button btn_cancel;
	
	private Button btn_phoneCode_done;
	private Button btn_phoneCode_cancel;
	
	private Button btn_callResult_done;
	private Button btn_callResult_cancel;
	
	/**
	 * Read-only TextViews that act as drop-downs. Their text is the confirmed choice, and Generate
	 * reads it from here rather than from the selected* fields.
	 */
	private TextView companySpinner;
	private TextView phCodeSpinner;
	private TextView callResultSpinner;
	/**
	 * Pending choices, set by a tap in a panel list and applied to the TextView only by that
	 * panel's Done button. Cancel does not clear them, so a later Done still applies an earlier
	 * tap.
	 */
	private String selectedCMP="";
	private String selectedPHCode="";
	private String selectedCallResult="";
	/**
	 * Snapshot of the three TextViews, taken on the UI thread when Generate is pressed, so the
	 * background thread works on fixed values.
	 */
	private String selectedCMPFinal="";
	private String selectedPHCodeFinal="";
	private String selectedCallResultFinal="";
	
	private Button generateReport;
	private ToggleButton outgoingSelect;
	private EditText startDate;
	private EditText endDate;

	/**
	 * Display strings shared by both date listeners. Each pick overwrites them, and they only feed
	 * the text of the date field being set.
	 */
	private String day;
	private String month;
	private String year;
	/**
	 * Managed-dialog ids passed to showDialog and dispatched by onCreateDialog.
	 */
	static final int START_DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 666;
	/**
	 * Id that onCreateDialog maps to an indeterminate, cancelable "Loading..." progress dialog.
	 */
	final int ID_DIALOG_REPORT = 143;

    /**
     * Extras of the launching intent. Its "reportType" string sets the title here and picks the
     * chart activity after the query.
     */
    private Bundle bundle;
	

	/**
	 * Company list labels with a placeholder at index 0, so companyName[i + 1] names
	 * companies.get(i). The generate loop relies on that offset.
	 */
	private String[] companyName;
	/**
	 * Holds the most recently built error dialog. The background thread hands whatever is assigned
	 * here to Helper.endLoopAfter.
	 */
	private AlertDialog validateDialog;
	private ArrayList<Company> companies;
	private ProgressDialog progDialog;

    ArrayAdapter<String> phCodeAdapter;
    ArrayAdapter<String> callResultAdapter;
    /**
     * Rows built by filterData, one map per finished call, published through Helper.listArray.
     */
    ArrayList<LinkedHashMap<String, String>> listArray;
    
	/**
	 * Chosen date parts with 0-based months, as Calendar, DatePicker and GregorianCalendar use
	 * them. They default to the first of the current month through today.
	 */
	int startDay ;
	int startMonth ;
	int startYear ;
	
	int endDay ;
	int endMonth ;
	int endYear ;
	/**
	 * Maps phone-code name to id for the confirmed company and direction. It is rebuilt only when
	 * refreshPhoneCodes finds that company with a non-null list, and it is looked up by the
	 * confirmed name. "All / None" is never a key, so that choice maps to null.
	 */
	private LinkedHashMap<String,String> phCodeMap;

	/**
	 * Today's date as strings with a 0-based month, used to open both pickers on today.
	 */
	String curDay;
	String curMonth;
	String curYear;
	/**
	 * The idx of the company matched during the last Generate; it is parsed to an int for the
	 * chart intent.
	 */
	String compID = "";

	/*Check if Device is Tablet*/
	public boolean isTablet(Context context) {
	    // Masks screenLayout down to its size bucket and reports a tablet when that bucket equals
	    // 4 or SCREENLAYOUT_SIZE_LARGE. onCreate uses the result to choose which highlighted
	    // Report icon to show.
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    boolean isTab=(xlarge || large);
	    return isTab;
	}
	
	public boolean isOnline() {
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        // A connection that is still being set up counts as online, so Generate may start a query
        // before the link carries data.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
	/**
	 * Sets up the custom title, binds every view and listener, seeds the date range, and fills the
	 * company and call-result lists from Helper.companies. requestWindowFeature has to run before
	 * setContentView and setFeatureInt after it, or the custom title layout is not applied.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.activity_report_form);
        // Installs MyExceptionHandler for every thread without a handler of its own, which
        // includes the report HandlerThread started by Generate.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this,ReportActivity.class));	
         getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
         
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
		/**** initialization *****/
		tabDialer = (Button) findViewById(R.id.tabDialer);
		tabReport = (Button) findViewById(R.id.tabReport);

		/*Highlight the Report tab icon*/
		if(isTablet(getApplicationContext()))
		{
			Drawable drawableTop = getResources().getDrawable(R.drawable.ic_tab_report_selected_10);
			tabReport.setCompoundDrawablesWithIntrinsicBounds(null,drawableTop,null,null);
		}else
		{
			Drawable drawableTop = getResources().getDrawable(R.drawable.ic_tab_report_selected);
			tabReport.setCompoundDrawablesWithIntrinsicBounds(null,drawableTop,null,null);
		}		
		
		tabSetting = (Button) findViewById(R.id.tabSetting);
		
		lst_report_list_panel=(ListView)findViewById(R.id.listView1_report_panel); 
		lst_phoneCode_list_panel =(ListView)findViewById(R.id.listView1_phoneCode_report_panel);
		lst_callResult_list_panel =(ListView)findViewById(R.id.listView1_callResult_report_panel);

		
		
		tabDialer.setOnClickListener(dialerListener);
		tabReport.setOnClickListener(reportListener);
		tabSetting.setOnClickListener(settingListener);
		
		generateReport = (Button) findViewById(R.id.generateReport);
		generateReport.setOnClickListener(generateReportListener);
		
		btn_done = (Button) findViewById(R.id.btn_done_report_panel);
		btn_cancel = (Button) findViewById(R.id.btn_cancel_report_panel);
		
		companySpinner =(TextView) findViewById(R.id.tv_companySpinner);
		
		btn_phoneCode_cancel = (Button) findViewById(R.id.btn_cancel_phoneCode_report_panel);
		btn_phoneCode_done = (Button) findViewById(R.id.btn_done_phoneCode_report_panel);

		phCodeSpinner =(TextView) findViewById(R.id.tv_phoneCodeSpinner); 

		btn_callResult_cancel = (Button) findViewById(R.id.btn_cancel_callResult_report_panel);
		btn_callResult_done = (Button) findViewById(R.id.btn_done_callResult_report_panel);
		callResultSpinner =(TextView) findViewById(R.id.callResultSpinner);

		outgoingSelect = (ToggleButton) findViewById((R.id.outgoingSelect));
		outgoingSelect.setChecked(false);

		startDate = (EditText) findViewById(R.id.StartDate);
		endDate = (EditText) findViewById(R.id.EndDate);
		
		// With no key listener the date fields cannot be typed into, so their text changes only
		// through the picker listeners or the defaults set below.
		startDate.setKeyListener(null);
		endDate.setKeyListener(null);
		  
		
		 // Calendar.MONTH is 0-based, so month and curMonth hold 0 to 11; only the display code
		 // adds 1.
		 final Calendar c = Calendar.getInstance();
         year = Integer.toString(c.get(Calendar.YEAR));
         month = Integer.toString(c.get(Calendar.MONTH));
         day = Integer.toString(c.get(Calendar.DAY_OF_MONTH));

         curDay = day;
         curMonth = month;
         curYear = year;
         
            // Default range is day 1 of this month through today. The month fields stay 0-based
            // because they go straight into GregorianCalendar and the intent extras.
            startDay = 1;
            startMonth = Integer.parseInt(curMonth);
            startYear = Integer.parseInt(curYear);
            endDay = Integer.parseInt(curDay);
            endMonth = Integer.parseInt(curMonth);
            endYear = Integer.parseInt(curYear);
            
            // Display month: with Calendar.MONTH at 2, counte is 3.
            int counte = Integer.parseInt(curMonth)+1;
                    
            bundle = getIntent().getExtras();
            TextView customTitleText = (TextView) findViewById(R.id.labelTitle);
                    		
            // Without extras the date fields keep no text, so the empty-date check stops Generate
            // until a start date is picked, even though the numeric fields already hold the
            // default range. The default text is not zero-padded, unlike picker output: month
            // index 2 shows as 3-01-year.
            if(bundle != null)
            {    
                    startDate.setText(counte+"-01-"+curYear); 
                    endDate.setText(counte+"-"+curDay +"-"+curYear);
                    // Each known reportType sets its title. An unknown value leaves the title text
                    // from the layout.
                    if(bundle.getString("reportType").equals("CallDetails")) 
                    {
                customTitleText.setText("Call Details");
            } 
                    else if(bundle.getString("reportType").equals("AnswerVsUnAnswered")) 
                    {
                customTitleText.setText("Answer Vs UnAnswered");
            } 
                    else if(bundle.getString("reportType").equals("DailyTrends")) 
                    {
                customTitleText.setText("Daily Trends");
            } 
                    else if(bundle.getString("reportType").equals("PhoneCodeReport")) 
                    {
                customTitleText.setText("Phone Code Report");
            } 
                    else if(bundle.getString("reportType").equals("CampaignReport")) 
                    {
                customTitleText.setText("Campaign Report");
            }
                    }
                    customTitleText.setTextSize(18);
			
                    // Reads the shared company list that Helper already holds. When it is empty,
                    // setUIData is skipped, so companyName and the company and call-result
                    // adapters stay unset.
                    companies = Helper.companies;
                    if(companies.size() > 0)
        setUIData();
		

		                    // Shows only the call-result panel and hides Generate while a choice
		                    // is being made. Returning false lets the touch go on to the view's
		                    // own handling; this is the same for every touch listener here.
		                    callResultSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				findViewById(R.id.main_report_retive_layout).setVisibility(View.GONE);
				findViewById(R.id.report_phoneCode_retive_layout).setVisibility(View.GONE);
				findViewById(R.id.report_callResult_retive_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.listView1_callResult_report_panel).setVisibility(View.VISIBLE);					
				generateReport.setVisibility(View.GONE);
				return false;
			}
		});	

		
		// Shows only the company panel and its list, and hides the other two panels and Generate.
		companySpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				findViewById(R.id.main_report_retive_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.listView1_report_panel).setVisibility(View.VISIBLE);
				
				findViewById(R.id.report_phoneCode_retive_layout).setVisibility(View.GONE);
				findViewById(R.id.report_callResult_retive_layout).setVisibility(View.GONE);				
   			    generateReport.setVisibility(View.GONE);				
				return false;
			}
		});	
		
		// Also attaches phCodeAdapter, which only refreshPhoneCodes builds, so the list shows the
		// codes of the last confirmed company and direction. Opening this panel enables the
		// call-result field.
		phCodeSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				findViewById(R.id.report_phoneCode_retive_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.listView1_phoneCode_report_panel).setVisibility(View.VISIBLE);
				findViewById(R.id.main_report_retive_layout).setVisibility(View.GONE);
				findViewById(R.id.report_callResult_retive_layout).setVisibility(View.GONE);	
   			    generateReport.setVisibility(View.GONE);				
				lst_phoneCode_list_panel.setAdapter(phCodeAdapter);
				callResultSpinner.setEnabled(true);
				return false;
			}
		});		
		
		// Every touch event, not only a tap, calls showDialog. onCreateDialog builds the managed
		// picker once per id and later calls reuse it, so repeated events show the same picker.
		startDate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
					showDialog(START_DATE_DIALOG_ID);
				
				return false;
			}
		});
		
		// Same as the start field, with the end picker's id.
		endDate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					showDialog(END_DATE_DIALOG_ID);
				return false;
			}
		});
				
		// Holds the tapped label as the pending call-result choice. The row view itself is cast to
		// TextView, which needs the root of the company_list layout to be that TextView.
		lst_callResult_list_panel.setOnItemClickListener(new OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			    
				arg1.getFocusables(arg2);
				arg1.setSelected(true);
				TextView tv = (TextView) arg1;
				lst_callResult_list_panel.setSelector(R.drawable.table_cell);
				selectedCallResult =tv.getText().toString();							
			 }
			});
		
		// Closes the call-result panel without changing the shown choice, and brings Generate
		// back.
		btn_callResult_cancel.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				findViewById(R.id.report_callResult_retive_layout).setVisibility(View.GONE);
				findViewById(R.id.listView1_callResult_report_panel).setVisibility(View.GONE);					
				
   			    generateReport.setVisibility(View.VISIBLE);
			 }
			});		
		
		btn_callResult_done.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				// Only a non-empty pending choice replaces the shown text. Closing the panel
				// brings Generate back.
				if (selectedCallResult!="")
				 callResultSpinner.setText(selectedCallResult);
				
				findViewById(R.id.report_callResult_retive_layout).setVisibility(View.GONE);
				findViewById(R.id.listView1_callResult_report_panel).setVisibility(View.GONE);					
   			    generateReport.setVisibility(View.VISIBLE);
			 }
			});			

		// Works like the call-result list: the tapped name waits in selectedPHCode until Done
		// applies it.
		lst_phoneCode_list_panel.setOnItemClickListener(new OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			    
				arg1.getFocusables(arg2);
				arg1.setSelected(true);
				TextView tv = (TextView) arg1;
				lst_phoneCode_list_panel.setSelector(R.drawable.table_cell);
				selectedPHCode =tv.getText().toString();							
			 }
			});
		
		// Cancel hides the panel without touching phCodeSpinner, and selectedPHCode keeps the last
		// tap.
		btn_phoneCode_cancel.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				findViewById(R.id.report_phoneCode_retive_layout).setVisibility(View.GONE);
				findViewById(R.id.listView1_phoneCode_report_panel).setVisibility(View.GONE);
				findViewById(R.id.listView1_phoneCode_report_panel).setVisibility(View.GONE);
				generateReport.setVisibility(View.VISIBLE);
			 }
			});		
		
		btn_phoneCode_done.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				// A non-empty pending name becomes the shown phone code, which Generate later
				// looks up in phCodeMap.
				if(selectedPHCode!="")
				phCodeSpinner.setText(selectedPHCode);
				
				
				findViewById(R.id.report_phoneCode_retive_layout).setVisibility(View.GONE);
				findViewById(R.id.listView1_phoneCode_report_panel).setVisibility(View.GONE);
				findViewById(R.id.listView1_phoneCode_report_panel).setVisibility(View.GONE);
				generateReport.setVisibility(View.VISIBLE);
  			 }
			});		
		
		// Company rows are read through the TextView found by id inside the row, unlike the other
		// two lists. The name waits in selectedCMP until Done.
		lst_report_list_panel.setOnItemClickListener(new OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			    
				arg1.getFocusables(arg2);
				arg1.setSelected(true);
				TextView tv = (TextView) arg1.findViewById(R.id.companyName_report_listview_item);
				selectedCMP =tv.getText().toString();
			 }
			});
		
		// Switching between incoming and outgoing rebuilds the phone-code list from the other set
		// and resets the phone-code choice to "All / None".
		outgoingSelect.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				refreshPhoneCodes();
			}
		});


		// Confirms the company: refreshPhoneCodes shows it, closes the panel and rebuilds the
		// phone codes for it.
		btn_done.setOnClickListener(new View.OnClickListener() { 
			 @Override
			 public void onClick(View v) { 
				 refreshPhoneCodes();
  			 }
			});
		
		// Closes the company panel without changing the shown company or the phone-code list.
		btn_cancel.setOnClickListener(new View.OnClickListener() { 
			 @Override
			 public void onClick(View v) { 
				findViewById(R.id.main_report_retive_layout).setVisibility(View.GONE);
				findViewById(R.id.listView1_report_panel).setVisibility(View.GONE);
				generateReport.setVisibility(View.VISIBLE);
  			 }
			});		

			                    }

	/**
	 * Applies the pending company, closes its panel, and rebuilds the phone-code adapter for that
	 * company and the current toggle. The list always starts with "All / None". When a company's
	 * name equals selectedCMP exactly, its incoming or outgoing codes follow and phCodeMap is
	 * rebuilt from them. The loop stops at the first match, so only one company's codes appear.
	 */
	private void refreshPhoneCodes(){
		if(!selectedCMP.equals(""))
			 companySpinner.setText(selectedCMP);
		 findViewById(R.id.main_report_retive_layout).setVisibility(View.GONE);
		 findViewById(R.id.listView1_report_panel).setVisibility(View.GONE);
	     generateReport.setVisibility(View.VISIBLE);
		 ArrayList<String> phCodeName = new ArrayList<String>();
		 phCodeName.add("All / None");
		 for(Company  comp  : companies){
			if(!selectedCMP.equals(comp.getCompanyName())){
				 // The placeholder matches no company, so while it is selected each non-matching
				 // pass disables the phone-code field.
				 if(selectedCMP.equals("Select a company")){
					 phCodeSpinner.setEnabled(false);
				 }
			 }else{
				 phCodeSpinner.setEnabled(true);
				 ArrayList<PhoneCode> phCodeList;
				 if (!outgoingSelect.isChecked())
				 	phCodeList = comp.getPhoneCode();
				 else
			 		phCodeList = comp.getPhoneCodeOutgoing();
				 // A null code list leaves phCodeMap as it was and the list holds only "All /
				 // None". Duplicate names all appear in the list, but the map keeps the id of the
				 // last one.
				 if(phCodeList!=null){
					 phCodeMap = new LinkedHashMap<>();
					 for(PhoneCode phc:phCodeList){
						 phCodeName.add(phc.getName());
						 phCodeMap.put(phc.getName(),phc.getId());
					 }
				 }
				 break;
			 }
		 }
		 // Copies the names into an array for ArrayAdapter; index 0 is always "All / None".
		 int a = 0;
		 String[] phCodeArray = new String[phCodeName.size()];
		 
		 for(String s : phCodeName){
			 phCodeArray[a] = s;
			 a++;
		 }
		 phCodeAdapter = new ArrayAdapter<String>(this,
					 R.layout.company_list, R.id.companyName_report_listview_item, phCodeArray);
		 // Resets both the shown and the pending phone code to "All / None", so an earlier code
		 // choice is dropped after any company or direction change.
		 phCodeSpinner.setText(phCodeArray[0]);
		 selectedPHCode =phCodeSpinner.getText().toString();
	}

	/**
	 * Fills the company list with a leading "Select a company" placeholder followed by the company
	 * names with double quotes removed. Fills the call-result list with its eight fixed options.
	 * The first entry of each is shown as the default. The placeholder offset is what lets the
	 * generate loop read companyName from index 1 while it walks companies from 0.
	 */
	@SuppressLint("NewApi")
	private void setUIData() {
		 
		int a = 1;
		companyName = new String[companies.size()+1];
		companyName[0] = "Select a company";
		
		for(Company  comp  : companies){
			String adf = comp.getCompanyName().replace("\"", "");
			companyName[a] = adf;
			a++;
		}
			
		// Always true here, since onCreate calls this only when companies is non-empty.
		if(companies.size() >= 1){
			companySpinner.setText(companyName[0]);
		}
		
 		// A click also opens the company panel, alongside the touch listener set in onCreate.
 		companySpinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
	 			findViewById(R.id.main_report_retive_layout).setVisibility(View.VISIBLE);
			}
		});		
 		
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				 R.layout.company_list, R.id.companyName_report_listview_item, companyName);
		lst_report_list_panel.setAdapter(adapter1);
		
		// The generate listener matches these labels verbatim to derive timeToFilter, so renaming
		// one changes the filter sent to the charts.
		final String[] callResultArray = {"Show ALL calls","Only show missed calls","Only show answered calls",
				"> 30 seconds","> 45 seconds", "> 60 seconds", "> 90 seconds", "> 2 minutes"};
		
		callResultAdapter = new ArrayAdapter<String>(this,
				 R.layout.company_list, R.id.companyName_report_listview_item, callResultArray);
		
		lst_callResult_list_panel.setAdapter(callResultAdapter);
		// The first option, "Show ALL calls", is both the shown and the pending default.
		callResultSpinner.setText(callResultArray[0]);
		selectedCallResult =callResultSpinner.getText().toString();
	}


	/**** Dialer Listener *****/
	View.OnClickListener dialerListener = new View.OnClickListener() {
		// Tab navigation: starts the dialer and finishes this screen, so Back does not return
		// here.
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ReportActivity.this,DialerActivity.class);
			startActivity(intent);	
			finish();
		}
	};

	/**** Report Listener *****/
	View.OnClickListener reportListener = new View.OnClickListener() {

		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing ReportList in the task and removes the
		// activities above it, and then this screen finishes.
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ReportActivity.this,ReportList.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);	
			finish();
		}
	};

	/**** Setting Listener *****/
	View.OnClickListener settingListener = new View.OnClickListener() {
		// Starts the settings screen and finishes this one.
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ReportActivity.this,SettingsActivity.class);
			startActivity(intent);	
			finish();
		}
	};
	
	 /**
     * Display StartDate on screen.
     */	
    private DatePickerDialog.OnDateSetListener startDatePicerListener =new DatePickerDialog.OnDateSetListener() {
        // Keeps the picked date with its 0-based month for the calendar math. Writes display text
        // with month + 1 and both parts padded to two digits: month index 0 and day 5 give
        // "01-05-year " with a trailing space.
        public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
                startDay =selectedDay;
                startMonth = selectedMonth;
                startYear = selectedYear;
        year = Integer.toString(selectedYear);
        month = Integer.toString(selectedMonth + 1);
        day = Integer.toString(selectedDay);

         if(Integer.parseInt(month) < 10)
         {
        month = "0" + month;
         } 
         if(Integer.parseInt(day) < 10)
         {
        day = "0" + day;
         }         
                 startDate.setText(new StringBuilder()
                         .append(month).append("-")
                         .append(day).append("-")
                         .append(year).append(" "));
        }
    }; 

    /**
     * Display EndDate on screen.
     */	
    private DatePickerDialog.OnDateSetListener endDatePicerListener =new DatePickerDialog.OnDateSetListener() {
        // Same as the start picker, but for the end fields and the endDate text. Both listeners
        // share the year, month and day strings.
        public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
                endDay =selectedDay;
                endMonth = selectedMonth;
                endYear = selectedYear;
        year = Integer.toString(selectedYear);
        month = Integer.toString(selectedMonth + 1);
        day = Integer.toString(selectedDay);

         if(Integer.parseInt(month) < 10)
         {
        month = "0" + month;
         } 
         if(Integer.parseInt(day) < 10)
         {
        day = "0" + day;
         }         
                 endDate.setText(new StringBuilder()
                         .append(month).append("-")
                         .append(day).append("-")
                         .append(year).append(" "));
        }
    };     
    
    /**
     * Builds each managed dialog the first time its id is shown; later showDialog calls reuse that
     * instance instead of coming back here. Both pickers open on today and receive the 0-based
     * curMonth that DatePickerDialog expects. An unknown id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
    switch(id) {
    case START_DATE_DIALOG_ID:
    dialog = new DatePickerDialog(this, startDatePicerListener, Integer.parseInt(curYear),Integer.parseInt(curMonth), Integer.parseInt(curDay));
    break;
    case END_DATE_DIALOG_ID:
    dialog = new DatePickerDialog(this, endDatePicerListener, Integer.parseInt(curYear),Integer.parseInt(curMonth), Integer.parseInt(curDay));
    break;
    
    case ID_DIALOG_REPORT:
    ProgressDialog loadingDialog = new ProgressDialog(this);
    loadingDialog.setMessage("Loading...");
    loadingDialog.setIndeterminate(true);
    loadingDialog.setCancelable(true);
    dialog = loadingDialog;
    break;

    }
    return dialog;
    }

    


	/**
	 * Validates the filters and runs the report off the UI thread. The three TextViews are read
	 * here on the UI thread, and Helper.companies is read again, before the progress dialog
	 * appears and the HandlerThread starts. The thread's branches below dismiss that progress
	 * dialog before they show an error or after they start the chart.
	 */
	View.OnClickListener generateReportListener = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			
			if(isOnline()){
				selectedCallResultFinal = callResultSpinner.getText().toString();
				selectedCMPFinal = companySpinner.getText().toString();
				selectedPHCodeFinal = phCodeSpinner.getText().toString();
	    		
				companies = Helper.companies;

				progDialog = ProgressDialog.show(ReportActivity.this,"","Loading....", true);
				// The report query runs on this background thread. Looper.prepare lets it build
				// and show AlertDialogs, and Looper.loop keeps it alive to serve them until the
				// dialog closes.
				new HandlerThread("name")
    {
        public void run()
        {
      		Looper.prepare();
				// companyName is offset by the placeholder at index 0, so position starts at 1 to
				// line up with companies.get(0).
				int position = 1;
				// Checks run in order: empty start-date text, no company confirmed, then end not
				// after start. The first check that fails shows its error and no query is made.
				if(startDate.getText().toString().length()== 0 || startDate.getText().toString().length()== 0){
					progDialog.dismiss();
						ReportActivity.this.validateDialog =	new AlertDialog.Builder(ReportActivity.this).create();
						ReportActivity.this.validateDialog.setTitle("Error");
						ReportActivity.this.validateDialog.setMessage("Start Date or End Date cannot be left empty.");
						ReportActivity.this.validateDialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								ReportActivity.this.validateDialog.dismiss();
								}
							});
							ReportActivity.this.validateDialog.show();
				}else if( selectedCMPFinal.equals("Select a company")||  selectedCMPFinal.equals("")){
					progDialog.dismiss();
					ReportActivity.this.validateDialog =	new AlertDialog.Builder(ReportActivity.this).create();
					ReportActivity.this.validateDialog.setTitle("Error");
					ReportActivity.this.validateDialog.setMessage("Please select a company.");
					ReportActivity.this.validateDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ReportActivity.this.validateDialog.dismiss();
						}
					});
						ReportActivity.this.validateDialog.show();	
       			}
				 else{	
					 // The pattern includes the local zone offset (Z), so the string still names
					 // the exact instant when getDateInUTC parses it back.
					 SimpleDateFormat dateFormatter= new SimpleDateFormat("dd-MM-yyyy HH:mm Z"); 
					 // Start is 00:00 and end is 23:59 on the picked days, so picking the same day
					 // for both still passes the after check, while an end day before the start
					 // day fails it.
					 GregorianCalendar startCal = new GregorianCalendar(startYear,startMonth,startDay,0,0);
					 startCal.setTimeZone(TimeZone.getDefault());
					 GregorianCalendar endCal = new GregorianCalendar(endYear,endMonth,endDay,23,59);
					 endCal.setTimeZone(TimeZone.getDefault());
					 if(endCal.after(startCal)){

						 long startDateMillis=0 ;
						 long endDateMillis=0 ;
						 try {	
							 // Both values are epoch seconds, cut to the minute by the pattern. In
							 // a zone at +0200, local 00:00 is written with +0200 and parses back
							 // to 22:00 UTC on the day before, which is the same instant.
							 startDateMillis = getDateInUTC( dateFormatter.format(startCal.getTime()));
							 endDateMillis = getDateInUTC( dateFormatter.format(endCal.getTime()));
							 SimpleDateFormat dateFor = new SimpleDateFormat("MM-dd-yyyy");
							 // The seconds are scaled back to milliseconds and formatted in the
							 // default zone, so Helper receives the local picked days as
							 // MM-dd-yyyy.
							 Helper.startDate=dateFor.format(new Date(startDateMillis * 1000L));
							 Helper.endDate=dateFor.format(new Date(endDateMillis * 1000L));
						 } catch (ParseException e) {
							 e.printStackTrace();
						 }
						 
						 // Finds the company whose label equals the confirmed name and queries its
						 // calls from an endpoint derived from the companies URL: each "companies"
						 // in that URL becomes "report", or "report_outgoing" when the toggle is
						 // on. The phone-code name and call-result label go along with phCodeMap
						 // for DataQuery to use. Helper.callDetails is replaced only when a
						 // company matches.
						 for(Company  comp  : companies){				
							 if(companyName[position].equals(selectedCMPFinal)){
								 DataQuery dataQuery = new DataQuery();
								 ArrayList<CallDetail> callDetails ;
								 compID = comp.getIdx();
								 DataSPref dataSPref = new DataSPref(getApplicationContext());
								 callDetails = new ArrayList<CallDetail>();
								 
								 if (outgoingSelect.isChecked()){
									 callDetails = dataQuery.getCallDetailBtwDates(dataSPref
												.getMainUrlCompanies().replace("companies","report_outgoing"), compID,
												startDateMillis, endDateMillis,
												selectedPHCodeFinal,selectedCallResultFinal,phCodeMap);
								 }
								 else {
									 callDetails = dataQuery.getCallDetailBtwDates(dataSPref
												.getMainUrlCompanies().replace("companies","report"), compID,
												startDateMillis, endDateMillis,
												selectedPHCodeFinal,selectedCallResultFinal,phCodeMap);
								 }
								 Helper.callDetails = callDetails;
								 break;
							 }
							 position++;
						 }
						 
                         String reportType  = "";
		                    if(bundle!=null)
		                    {
		                    	reportType = bundle.getString("reportType");		    
		                    }
		                    CallDetail cDetail=null;
		                    Intent intent = null;
	                    // Duration threshold in seconds for the chart intents. Each "> n seconds"
	                    // label maps to n, "> 2 minutes" maps to 120, and the other three options
	                    // leave 0.
	                    String timeToFilter = "0";
		                   if(selectedCallResultFinal.equals("> 30 seconds"))
	                       timeToFilter = "30";
	                   else if(selectedCallResultFinal.equals("> 45 seconds"))
	                       timeToFilter = "45";
	                   else if(selectedCallResultFinal.equals("> 60 seconds"))
	                       timeToFilter = "60";
	                   else if(selectedCallResultFinal.equals("> 90 seconds"))
	                       timeToFilter = "90";
	                   else if(selectedCallResultFinal.equals("> 2 minutes"))
	                       timeToFilter = "120"; 
                                              
		                     // A non-empty result whose first element has no error counts as
		                     // success. Otherwise that element's error message is shown.
		                     if(Helper.callDetails.size() > 0)
		                    {
			                    cDetail = Helper.callDetails.get(0);
			                    if(cDetail.getError() == null) 
			                    {    
				         		 // reportType picks the chart activity. DailyTrends and
				         		 // CampaignReport also receive the range in epoch seconds, the
				         		 // threshold, and the phone-code id, which is null for "All /
				         		 // None" because that name is not a key in phCodeMap.
				         		 if(bundle.getString("reportType").equals("AnswerVsUnAnswered"))
	                                 {
        					 intent = new Intent(ReportActivity.this,ChartActivity.class);
	                                 }else if(bundle.getString("reportType").equals("DailyTrends"))
	                                 {
        					 intent = new Intent(ReportActivity.this,DailyTrendsChartActivity.class);                                    
        					 intent.putExtra("StartDate",startDateMillis);
        					 intent.putExtra("EndDate",endDateMillis);
        					 intent.putExtra("CallResult",timeToFilter);
					         intent.putExtra("PhoneCode",phCodeMap.get(selectedPHCodeFinal));
		                                    }else if(bundle.getString("reportType").equals("CampaignReport"))
	                                    {
        					 intent = new Intent(ReportActivity.this,CampaignChartActivity.class);                                    
        					 intent.putExtra("StartDate",startDateMillis);
        					 intent.putExtra("EndDate",endDateMillis);
        					 intent.putExtra("CallResult",timeToFilter);
					         intent.putExtra("PhoneCode",phCodeMap.get(selectedPHCodeFinal));
	                                    }
	                                    else if(bundle.getString("reportType").equals("PhoneCodeReport")) 
	                                    {
                                                     		                                    
                                        intent = new Intent(ReportActivity.this,PhoneCodeChartActivity.class);                            		    
	                                    }else if(bundle.getString("reportType").equals("CallDetails"))
	                                    {
                                        // CallDetails first builds the table rows in
                                        // Helper.listArray and sends IncomingCall as the report
                                        // type; filterData also uses that value to resolve
                                        // phone-code names.
                                        filterData(selectedCMPFinal,"IncomingCall");	
                                        reportType = "IncomingCall";
                                                                                                                   
                                        intent = new Intent(ReportActivity.this,CDChartActivity.class);                                    
		                                    }
	                                    // Extras shared by all charts: compId has to parse as an
	                                    // int, the months stay 0-based, and outgoing carries the
	                                    // toggle.
	                                    intent.putExtra("compId",Integer.parseInt(compID));
	                                    intent.putExtra("startDate",startDay);
	                                    intent.putExtra("startMonth",startMonth);
	                                    intent.putExtra("startYear",startYear);
	                                    intent.putExtra("endDate",endDay);
	                                    intent.putExtra("endMonth",endMonth);
	                                    intent.putExtra("endYear",endYear);
	                                    intent.putExtra("reportType", reportType);
	                                    intent.putExtra("outgoing",outgoingSelect.isChecked());
	                                    startActivity(intent);
	                                    progDialog.dismiss();
	                            }else {
					progDialog.dismiss();
					ReportActivity.this.validateDialog = new AlertDialog.Builder(ReportActivity.this).create();
					ReportActivity.this.validateDialog.setTitle("Error");
					// Shows the error text carried by the first CallDetail.
					ReportActivity.this.validateDialog.setMessage(cDetail.getError());
					ReportActivity.this.validateDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ReportActivity.this.validateDialog.dismiss();
						}
					});
					ReportActivity.this.validateDialog.show();
                      }
		                    }	
		                    else
		                    {    
				// An empty result shows a dialog with a title and no message.
				progDialog.dismiss();
				ReportActivity.this.validateDialog= new AlertDialog.Builder(ReportActivity.this).create();					
				ReportActivity.this.validateDialog.setTitle("No CallDetail!");							
				ReportActivity.this.validateDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ReportActivity.this.validateDialog.dismiss();
					}
				});
				ReportActivity.this.validateDialog.show();	
                    }
				 }else {
				// Reached when the end instant is not after the start instant.
				progDialog.dismiss();
				ReportActivity.this.validateDialog = new AlertDialog.Builder(ReportActivity.this).create();
				ReportActivity.this.validateDialog.setTitle("Error");
				ReportActivity.this.validateDialog.setMessage("Please set end date greater than start date.");
				ReportActivity.this.validateDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ReportActivity.this.validateDialog.dismiss();
					}
				});
				ReportActivity.this.validateDialog.show();
				}
				}
				// The loop serves only the dialog shown above: it ends at once when there is none, else
				// when the dialog closes.
				Helper.endLoopAfter(ReportActivity.this.validateDialog);
    		Looper.loop();	
        }
    }.start();	
    }else{
    	
 	   // When offline, the error dialog is shown directly on the UI thread and no background
 	   // thread starts.
 	   ReportActivity.this.validateDialog = new AlertDialog.Builder(ReportActivity.this).create();
        ReportActivity.this.validateDialog.setTitle("Error");
        ReportActivity.this.validateDialog.setMessage("No Internet Connection.");
        ReportActivity.this.validateDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	ReportActivity.this.validateDialog.dismiss();
            }
        });

        ReportActivity.this.validateDialog.show();
    }
		}


	};

	
    /**
     * Turns Helper.callDetails into display rows for the call-details chart, skips calls whose
     * status is "in-progress", and stores the list in Helper.listArray. Each row is a map of
     * string columns: formatted numbers, city, state, campaign, status, sid, recording URL, the
     * company name passed in, the phone-code name, the raw timestamp with its date and time parts,
     * the raw seconds and an H:MM:SS duration.
     */
    public void filterData(String companyName,String reportType)
    {
            ArrayList<CallDetail> callDetails = Helper.callDetails;
                 listArray = new ArrayList<LinkedHashMap<String,String>>();
            
            companies = Helper.companies;            
            for(CallDetail callDetail : callDetails)
            {
        String date = callDetail.getDateCreated();
         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        Date startDate;
        try 
        {
                startDate = formatter.parse(date);
        } 
        catch (ParseException e)
        {
                e.printStackTrace();
        }                    
             Date endDate= new Date();
        boolean durationBool = true;

        if(durationBool)
        {
            if(!callDetail.getDialCallStatus().equals("in-progress"))
            {    
                LinkedHashMap<String, String> rowData= new LinkedHashMap<String, String>();
                rowData.put("CallTo",PhoneNumberUtils.formatNumber(callDetail.getCallTo()));
                rowData.put("CallFrom",PhoneNumberUtils.formatNumber(callDetail.getCallFrom()));
                rowData.put("CallCity",callDetail.getFromCity());
                rowData.put("CompanyDetails",companyName);
                rowData.put("CallStatus",callDetail.getDialCallStatus());
                rowData.put("Campaign",callDetail.getCampaign());
                rowData.put("CallState",callDetail.getFromState());
                rowData.put("CallSid",callDetail.getCallSid());
                String ph = "None";
                // Phone codes are resolved only for IncomingCall and for codes other than "0". The
                // name is looked up among the incoming codes of each company whose name matches
                // case-insensitively, and the last matching id wins. Otherwise the column reads
                // "None".
                if(reportType.equals("IncomingCall") && !callDetail.getPhoneCode().equals("0"))
                {
                    for(Company compo : companies)
                    {
                        if(compo.getCompanyName().equalsIgnoreCase(companyName))
                        {
                                ArrayList<PhoneCode> phone_codes = compo.getPhoneCode();
                                for(PhoneCode phone_code : phone_codes)
                                {
                                    if(phone_code.getId().equals(callDetail.getPhoneCode()))
                                    {
                                        ph = phone_code.getName();
                                    }    
                                }                                
                        }
                    }
                    
                }
                rowData.put("PhoneCode",ph);
                String compDate = callDetail.getDateCreated();
                rowData.put("CallDateTime",compDate);
                // dateCreated is parsed as 12-hour time with an AM/PM marker and then split into
                // MM/dd/yy and hh:mm AM/PM columns.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                Date updateDate = null;
                try
                {
                    updateDate = (Date)dateFormat.parse(compDate);
                }
                catch(ParseException e)
                {
                    e.printStackTrace();
                }
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM/dd/yy");
                // updateDate stays null when parsing fails, and format then throws; dateCreated
                // has to be in "yyyy-MM-dd hh:mm:ss a", as DataQuery writes it.
                rowData.put("CallDate",dateFormat1.format(updateDate));
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("hh:mm aaa");
                rowData.put("CallTime",dateFormat2.format(updateDate));
                rowData.put("RecordingUrl",callDetail.getRecordingUrl());
                String duration = callDetail.getDialCallDuration();
                String durationInSec = callDetail.getDialCallDuration();
                // DurationInSec falls back to "0" for null, an empty string, or the literal text
                // "null".
                if(durationInSec==null || durationInSec.equals("") || durationInSec.equals("null"))
                {
                    durationInSec = "0";
                }
                rowData.put("DurationInSec",durationInSec);
                // Null or "null" gives 00:00:00. Otherwise the seconds are split up: 3725 gives
                // second 5 and min 62, then hour 1 and min 2, so 1:02:05, and 45 gives 00:00:45.
                // Hours are not padded. A non-numeric value leaves every part at 0, which gives
                // 00:00:00.
                if(duration==null || duration.equals("null"))
                    duration = "00:00:00";
                else    
                {    
                int second = 0;
                try
                {
                    second = Integer.parseInt(duration) % 60;
                }catch(NumberFormatException e){}
                    
                    int min = 0;
                try
                {
                min = Integer.parseInt(duration)/60;
                }catch(NumberFormatException e){}
                
                int hour=0;
                try
                {    
                    hour = min/60;
                }
                catch(Exception e)
                {}
                // minutes left over after whole hours
                min = min % 60;
                if(hour==0)
                    duration = "00:";
                else    
                    duration = hour + ":";
                if(min ==0)
                    duration = duration + "00";
                else
                {    
                    if(min < 10)
                    {    
                        duration = duration + "0"+min;
                    }    
                    else
                    {    
                        duration = duration + min;
                    }
                }    
                if(second ==0)
                    duration = duration + ":00";
                else
                {
                    if(second < 10)
                    {    
                        duration = duration + ":0"+second;
                    }    
                    else
                    {    
                        duration = duration + ":"+second;
                    }
                }
                }
                rowData.put("CallDuration",duration);    
                    listArray.add(rowData);
            }
        }    
            }
            Helper.listArray = listArray;    
        }

    /**
     * Loads companies from the main companies URL into Helper.companies. When a list comes back,
     * it stores the first number of the first company and that company's assigned number. It needs
     * at least one company with at least one number, since an empty list throws
     * IndexOutOfBoundsException.
     */
    private void getCompaniesList()
    {
        DataQuery data = new DataQuery();
		DataSPref dataSPref = new DataSPref(getApplicationContext());
		Helper.companies = data.getCompanies(dataSPref.getMainUrlCompanies());
		if(Helper.companies != null)
		{
			ArrayList<PhoneNumber> phNums = Helper.companies.get(0).getNumbers();
			Helper.phNum = phNums.get(0).getNumber();	
			Helper.assignNum = Helper.companies.get(0).getAssignedNumber();
		}	
    }

    /**
     * Parses a "dd-MM-yyyy HH:mm Z" string to epoch seconds. The offset inside the string fixes
     * the instant, so the UTC zone on the formatter does not shift the result. A parse failure is
     * printed and gives 0.
     */
    private long getDateInUTC(String dateCreated) throws ParseException 
    {
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm Z");
        long unixTime = 0;
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); 
        try
        {
                Date dateObj = dateFormat.parse(dateCreated);
           unixTime = dateObj.getTime();
           // Converts milliseconds to whole seconds, the unit that DataQuery and the chart extras
           // receive.
           unixTime = unixTime / 1000;
        }
        catch(ParseException e)
        {
                e.printStackTrace();
        }
        return  unixTime;
        }
	
}
