/*
 * Turns Helper.companies into one flat list of rows, where each company adds a header row and then
 * a row per number. Two lists kept parallel to those rows give each row's company and its number,
 * which is null on header rows. Tapping a number row stores that number, its list position and its
 * company's assigned number in Helper's shared fields, then starts DialerActivity and finishes
 * this screen, so the choice is read back from Helper; header taps are ignored.
 */
package com.soltania.twilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltania.twilio.adapter.HomeArrayAdapter;
import com.soltania.twilio.dto.Company;
import com.soltania.twilio.dto.PhoneNumber;
import com.soltania.twilio.helper.Helper;

import java.util.ArrayList;

/**
 * Lets the user choose the number calls are made from: each company is a header row with its
 * numbers listed under it.
 */
public class PhoneNumActivity extends Activity {
	// for each row, the company it belongs to and, on number rows, the number
	private final ArrayList<Company> rowCompanies = new ArrayList<Company>();
	private final ArrayList<String> rowNumbers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		// From here on, a crash anywhere in the process restarts this screen.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, PhoneNumActivity.class));

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		TextView labelText = (TextView) findViewById(R.id.labelTitle);
		labelText.setText("Caller Number");
		labelText.setTextSize(20);
		findViewById(R.id.customTab).setVisibility(View.GONE);

		ArrayList<String> rows = new ArrayList<String>();
		// With no companies loaded the list is simply empty.
		if (Helper.companies != null) {
			for (Company company : Helper.companies) {
				rows.add(company.getCompanyName());
				rowCompanies.add(company);
				rowNumbers.add(null);
				if (company.getNumbers() != null) {
					for (PhoneNumber number : company.getNumbers()) {
						// the indent marks a number row for HomeArrayAdapter
						rows.add("    " + number.getNumber());
						rowCompanies.add(company);
						rowNumbers.add(number.getNumber());
					}
				}
			}
		}

		ListView list = (ListView) findViewById(R.id.exp_lst_contact_number);
		list.setAdapter(new HomeArrayAdapter(this, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null number means a company header, which is not selectable.
				if (rowNumbers.get(position) == null) {
					return;
				}
				Helper.phNum = rowNumbers.get(position);
				Helper.phNumPos = position;
				Helper.assignNum = rowCompanies.get(position).getAssignedNumber();
				Intent intent = new Intent(PhoneNumActivity.this, DialerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
}
