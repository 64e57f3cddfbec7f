/*
 * Shows phone number strings one per row, draws rows that do not contain four spaces in a row as
 * gray headers with white text, and makes the check mark visible on the row whose position equals
 * Helper.phNumPos.
 */
package com.soltania.twilio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltania.twilio.R;
import com.soltania.twilio.helper.Helper;

import java.util.ArrayList;

/**
 * Array adapter for the phone number list. Rows without an indent are shown
 * as headers; the row at Helper.phNumPos gets a check mark.
 */
public class HomeArrayAdapter extends ArrayAdapter<String> {
	private Context context;
	private ArrayList<String> values;

	public HomeArrayAdapter(Context context, ArrayList<String> values) {
		super(context, R.layout.ph_list, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on each call; parent is passed only for layout parameters, since
		// attachToRoot is false.
		View rowView = inflater.inflate(R.layout.ph_list, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.labelPh);
		// The test looks for four consecutive spaces anywhere in the string, not only at its
		// start.
		if (values.get(position).contains("    ")) {
			textView.setText(values.get(position));
		} else {
			textView.setBackgroundColor(Color.rgb(100, 100, 100));
			textView.setTextColor(Color.WHITE);
			textView.setText(values.get(position));
		}

		// Only this position makes the check visible; every other row keeps the freshly inflated
		// layout's default.
		if (position == Helper.phNumPos) {
			ImageView image = (ImageView) rowView.findViewById(R.id.check1);
			image.setVisibility(View.VISIBLE);
		}
		return rowView;
	}
}
