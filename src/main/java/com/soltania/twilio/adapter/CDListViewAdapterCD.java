/*
 * Feeds a list of call records, one string map per row, into incoming_outgoing_list rows for
 * CDChartActivity and handles two clicks per row. A click on the play icon marks the row as
 * selected in Global and repaints each visible row so that only that row looks selected. It then
 * either pauses or resumes the activity's mediaPlayer or passes the row position to
 * onPlayButtonClicked. A click on the data area stops playback, clears the selection and opens
 * ReportIODetails labelled "Call Detail", with the row's fields and the parent intent's outgoing
 * flag. Since getView checks Global's selected position on each bind, recycled rows always show
 * the current selection.
 */
package com.soltania.twilio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltania.twilio.CDChartActivity;
import com.soltania.twilio.Global;
import com.soltania.twilio.R;
import com.soltania.twilio.ReportIODetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CDListViewAdapterCD extends BaseAdapter{
    /**
     * Assigned each time a row is inflated, and read only in getView.
     */
    LayoutInflater inflater = null;
    /**
     * Adapter-wide record of the row whose play icon was clicked last, starting at -1; a repeat
     * click on that row toggles the existing player instead of starting playback anew.
     */
    int pre_pos = -1;
	private final Context ctx;
	/**
	 * Kept by reference; getView and both click handlers index into this same list.
	 */
	private ArrayList<LinkedHashMap<String, String>> data;
	/**
	 * Supplies the listView, mediaPlayer, playButton and launching intent that the click handlers
	 * use.
	 */
	private CDChartActivity parentActivity;
	/**
	 * Only context, numbers and pActivity are stored; the row layout and the field mapping are
	 * fixed in getView.
	 */
	public CDListViewAdapterCD(Context context, ArrayList<LinkedHashMap<String, String>> numbers, int resource, 
			String[] from, int[] to, CDChartActivity pActivity) {
		this.ctx = context;
		this.data = numbers;
		this.parentActivity = pActivity;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they follow the place in the list, not the record.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		View vi = convertView;
        // Inflation and view lookup happen only for a new row; a reused convertView brings its
        // Holder along as the tag.
        if(convertView==null){
            inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.incoming_outgoing_list, null);
            Holder viewHolder = new Holder();
            viewHolder.linear_parent = (LinearLayout) vi.findViewById(R.id.linear_CD_Items);
            viewHolder.linear_child = (LinearLayout) vi.findViewById(R.id.ioLinearData);
            viewHolder.img_play_holder = (ImageView) vi.findViewById(R.id.ioPlay);
            viewHolder.img_io_list_right_arrow = (ImageView) vi.findViewById(R.id.img_io_list_right_arrow);
            viewHolder.tv_io_from = (TextView)vi.findViewById(R.id.ioIncomingNo);
            viewHolder.tv_io_city = (TextView)vi.findViewById(R.id.ioCity);
            viewHolder.tv_io_status = (TextView)vi.findViewById(R.id.ioResult);
            viewHolder.tv_io_date = (TextView)vi.findViewById(R.id.ioDate);
            viewHolder.tv_io_time = (TextView)vi.findViewById(R.id.ioTime);
            viewHolder.tv_io_dur = (TextView)vi.findViewById(R.id.ioDuration);
            vi.setTag(viewHolder);
        }else 
            vi=convertView;
        
        Holder holder = (Holder) vi.getTag();
        holder.tv_io_from.setText(data.get(position).get("CallFrom"));
        // A city of length zero is displayed as "N/A".
        if (data.get(position).get("CallCity").length() > 0)
        	holder.tv_io_city.setText(data.get(position).get("CallCity"));
        else
        	holder.tv_io_city.setText("N/A");
        holder.tv_io_status.setText(data.get(position).get("CallStatus"));
        holder.tv_io_date.setText(data.get(position).get("CallDate"));
        holder.tv_io_time.setText(data.get(position).get("CallTime"));
        holder.tv_io_dur.setText(data.get(position).get("CallDuration"));

        // All three backgrounds are set in both branches, since a reused view may still show
        // another position's state. For example, a view that showed selected row 4 and is now
        // bound to row 9 is repainted as unselected here.
        if (Global.getSel_pos() == position) {
            holder.img_play_holder.setBackgroundResource(R.drawable.button_pause);
            holder.linear_parent.setBackgroundResource(R.drawable.cd_chart_list_item_sel);
            holder.img_io_list_right_arrow.setBackgroundResource(R.drawable.arrow_orange);
        }
        else {
            holder.img_play_holder.setBackgroundResource(R.drawable.button_play);
            holder.linear_parent.setBackgroundResource(R.drawable.cd_chart_list_item_unsel);
            holder.img_io_list_right_arrow.setBackgroundResource(R.drawable.strap_arrow);
        }
        
		String status = data.get(position).get("CallStatus");
		String duration = data.get(position).get("CallDuration");
		// The play icon is hidden when the status is no-answer or busy, or when the duration
		// string is exactly "0"; other status and duration values leave it visible.
		if (status.equals("no-answer") || status.equals("busy") || duration.equals("0"))
			holder.img_play_holder.setVisibility(View.INVISIBLE);
		else
			holder.img_play_holder.setVisibility(View.VISIBLE);
		// A status spelled "null" hides the icon as well and is turned into an empty string before
		// being sent on as CallStatus.
		if (status.equals("null"))
		{
			holder.img_play_holder.setVisibility(View.INVISIBLE);
			status = "";
		}
		final String _status = status;		
        holder.img_play_holder.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  // Saved before the repaint loop so that getView reproduces the same selection
                  // when rows are rebound.
                  Global.setSel_pos(position);
                    // Checks every data index but touches only the rows that currently have a
                    // child view; the others are corrected by getView when they scroll in.
                    for(int i=0; i<getCount(); i++){
                        int wantedPosition = i;
                        // Turns a position into a child index. With first visible position 20 and
                        // one header, child 0 is position 19, so position 21 is child 2 and
                        // position 15 gives -4 and is skipped.
                        int firstPosition = parentActivity.listView.getFirstVisiblePosition() - parentActivity.listView.getHeaderViewsCount(); // This is the same as child #0
                        int wantedChild = wantedPosition - firstPosition;
                        if (wantedChild < 0 || wantedChild >= parentActivity.listView.getChildCount()) { continue; }

                            View wantedView = parentActivity.listView.getChildAt(wantedChild);
                            ImageView play_bg = (ImageView)wantedView.findViewById(R.id.ioPlay);
                            LinearLayout sel_linear = (LinearLayout)wantedView.findViewById(R.id.linear_CD_Items);
                        ImageView pre_img_io_list_right_arrow = (ImageView)wantedView.findViewById(R.id.img_io_list_right_arrow);
                              if(wantedPosition == position){
                                 play_bg.setBackgroundResource(R.drawable.button_pause);
    
                                // On a repeated click on the same row with a player present,
                                // playback is paused or started and the row icon and playButton
                                // are updated to match. Otherwise the position goes to
                                // onPlayButtonClicked.
                                if(pre_pos==wantedPosition){
                                	if(parentActivity.mediaPlayer!=null){
        
                                		if(parentActivity.mediaPlayer.isPlaying()) {
                                			parentActivity.mediaPlayer.pause();
                                			play_bg.setBackgroundResource(R.drawable.button_play);
                                			
                                			parentActivity.playButton.setChecked(false);
                                			parentActivity.playButton.setBackgroundResource(R.drawable.button_play_red);
                                		}
                                		else{
                                			parentActivity.mediaPlayer.start();
                                			
                                			parentActivity.playButton.setChecked(true);
                                			parentActivity.playButton.setBackgroundResource(R.drawable.button_pause);
                                			
                                			play_bg.setBackgroundResource(R.drawable.button_pause);
                                		}
                                		
                                	}else{
                                		parentActivity.onPlayButtonClicked(pos);
                                	}
                                }else{
                                		parentActivity.onPlayButtonClicked(pos);
                                }
                                    // Updated only for the clicked row, so the next click compares
                                    // against it.
                                    pre_pos = wantedPosition;
                                    sel_linear.setBackgroundResource(R.drawable.cd_chart_list_item_sel);
                                pre_img_io_list_right_arrow.setBackgroundResource(R.drawable.arrow_orange);
                              }
                              else{
                                    // Visible rows other than the clicked one go back to the play
                                    // icon, the unselected background and the plain arrow.
                                    play_bg.setBackgroundResource(R.drawable.button_play);
                                    sel_linear.setBackgroundResource(R.drawable.cd_chart_list_item_unsel);
                                pre_img_io_list_right_arrow.setBackgroundResource(R.drawable.strap_arrow);
                              }
                        }
              }
        });	
        holder.linear_child.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, ReportIODetails.class);
				Intent parentintent = parentActivity.getIntent();
				// Copies the "outgoing" extra of the intent that opened the chart activity, with
				// false used when the key is absent.
				boolean isOutgoing = parentintent.getExtras().getBoolean("outgoing", false);
				intent.putExtra("outgoing", isOutgoing);
				intent.putExtra("ReportType", "Call Detail");
				intent.putExtra("songPosition", pos);
				intent.putExtra("PhoneCode", data.get(pos).get("PhoneCode"));
				intent.putExtra("pos", pos);
				intent.putExtra("CallSid", data.get(pos).get("CallSid"));
				intent.putExtra("CallState", data.get(pos).get("CallState"));
				intent.putExtra("Campaign", data.get(pos).get("Campaign"));
				intent.putExtra("CallCity", data.get(pos).get("CallCity"));
				// The CallDate extra is filled from the CallDateTime key of the row map.
				intent.putExtra("CallDate", data.get(pos).get("CallDateTime"));
				intent.putExtra("CallDuration", data.get(pos).get("CallDuration"));
				intent.putExtra("CallFrom", data.get(pos).get("CallFrom"));
				intent.putExtra("RecordingUrl", data.get(pos).get("RecordingUrl"));
				intent.putExtra("CallStatus", _status);
				intent.putExtra("CallTo", data.get(pos).get("CallTo"));
				intent.putExtra("CompanyDetails", data.get(pos).get("CompanyDetails"));
				// Required because ctx is a plain Context, and an activity started from outside an
				// Activity needs a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Playback is stopped and the popup reset first. The selection is then set to -1
				// so that no row matches, and invalidateViews repaints the visible rows as
				// unselected.
				parentActivity.stopMediaPlayer();
				parentActivity.initPopup();
				Global.setSel_pos(-1);
				parentActivity.listView.invalidateViews();
				ctx.startActivity(intent);
			}
		});
         return vi;
	}
     
	/**
	 * Holds a row's child views as its tag, so a recycled row is rebound without new findViewById
	 * calls.
	 */
	static class Holder
	{
		LinearLayout linear_parent;
		LinearLayout linear_child;
		ImageView img_play_holder;
		ImageView img_io_list_right_arrow;
		TextView tv_io_from;
		TextView tv_io_city;
		TextView tv_io_status;
		TextView tv_io_date;
		TextView tv_io_time;
		TextView tv_io_dur;
	}
}
