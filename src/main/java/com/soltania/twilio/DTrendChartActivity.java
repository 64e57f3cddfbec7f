/*
 * Builds a call-trends chart image and shows it in a WebView as a minimal HTML page. onCreate sets
 * up the custom title and the WebView, reads the filter extras, and groups the shared
 * Helper.callDetails list by day through ReportHelper. It then asks ChartFactoryTrends for an
 * image URL. All of this runs on the UI thread inside onCreate, and the Loading dialog stays up
 * until the WebView reports that the page has finished.
 */
package com.soltania.twilio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.soltania.twilio.dto.CallDetail;
import com.soltania.twilio.helper.Helper;
import com.soltania.twilio.helper.ReportHelper;
import com.soltania.twilio.utility.ChartFactoryTrends;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class DTrendChartActivity extends Activity {

	WebView webView;
	String companyId;
	int startDay;
	int startMonth;
	int startYear;
	int endDay;
	int endMonth;
	int endYear;
	String reportType;
	ProgressDialog progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_chart);
		
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, DTrendChartActivity.class));
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
	    TextView labelText = (TextView)findViewById(R.id.labelTitle);
	    labelText.setVisibility(View.VISIBLE);
	    labelText.setText("Call Report");
	    
	    webView = (WebView)findViewById(R.id.char_view);
	    webView.requestFocusFromTouch();
        
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    
        // Cancelable progress dialog that onPageFinished closes once the image page has loaded.
        progressBar = ProgressDialog.show(this, "", "Loading...", true, true);
        webView.setWebViewClient(new WebViewClient() {
		    // Followed links load inside this WebView; returning true marks them as handled here.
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
		        // The single AlertDialog made above is reused for each load error and shows its
		        // description.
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
        
		webView.setWebChromeClient(new WebChromeClient());
		
		WebSettings wbSetting = webView.getSettings();
		wbSetting.setJavaScriptEnabled(true);
		wbSetting.setBuiltInZoomControls(true);
	      
		ArrayList<CallDetail> callDetails = Helper.callDetails;
        
		Bundle extras = getIntent().getExtras();
		// Extras are optional here: without them companyId and reportType stay null and the int
		// fields keep 0, and a missing compId key gives "0".
		if(extras != null) {
			companyId = Integer.toString(extras.getInt("compId"));
			startDay = extras.getInt("startDate");
			startMonth = extras.getInt("startMonth");
			startYear = extras.getInt("startYear");
			endDay = extras.getInt("endDate");
			endMonth = extras.getInt("endMonth");
			endYear = extras.getInt("endYear");
			reportType = extras.getString("reportType");
		}
		
		// reportType, possibly null, is passed to ReportHelper with the call list; getDaysCount
		// yields an ordered list of per-day maps that getWeekChart turns into an image URL.
		ReportHelper reports = new ReportHelper(callDetails, reportType);
		LinkedList<LinkedHashMap<String, String>> list = reports.getDaysCount();
		ChartFactoryTrends chtTrends = new ChartFactoryTrends();
		String url = chtTrends.getWeekChart(list);
		if(url.equals("")) {
			
		}
		// The URL goes straight into an img src attribute; if the image cannot be fetched, the alt
		// text is shown instead.
		String data = "<html><body><img src=\"" + url + "\" alt=\"Can't get image from url.\"\\></body></html>";  
		webView.loadData(data, "text/html", "UTF-8");
		
	}

}
