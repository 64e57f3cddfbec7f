/*
 * Turns each string of the given list into a report_list row whose labelList text is that string.
 */
package com.soltania.twilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soltania.twilio.R;

import java.util.ArrayList;

/**
 * Array adapter that shows each string as a row of the report list.
 */
public class ReportArrayAdapter extends ArrayAdapter<String> {
	private Context context;
	private ArrayList<String> values;

	public ReportArrayAdapter(Context context, ArrayList<String> values) {
		super(context, R.layout.report_list, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on each call; parent supplies only layout parameters, since
		// attachToRoot is false.
		View rowView = inflater.inflate(R.layout.report_list, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.labelList);
		// values is the same list passed to the ArrayAdapter constructor, so position indexes both
		// the same way.
		textView.setText(values.get(position));
		return rowView;
	}
}
