/*
 * Binds a list of call records, one map of string fields per row, to incoming_outgoing_list rows
 * for ReportInOutActivity, and gives each row two click targets. Tapping the play icon saves the
 * row as the selected one in Global, repaints every visible row so that only it looks selected,
 * and then either toggles the activity's existing mediaPlayer or has the activity start playback
 * for that row. Tapping the data area stops playback, clears the selection and opens
 * ReportIODetails with the row's fields as extras. getView reads Global's selected position on
 * every bind, so the selection survives scrolling and view recycling.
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

import com.soltania.twilio.Global;
import com.soltania.twilio.R;
import com.soltania.twilio.ReportIODetails;
import com.soltania.twilio.ReportInOutActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CDListViewAdapter extends BaseAdapter{
    /**
     * Set again each time a new row has to be inflated, and used only inside getView.
     */
    LayoutInflater inflater = null;
    /**
     * Position of the last row whose play icon was clicked, or -1 before any click; it is shared
     * by all rows, and a second click on the same row toggles pause and resume instead of starting
     * playback again.
     */
    int pre_pos = -1;
	private final Context ctx;
	/**
	 * Held by reference, so the list the caller keeps changing is the one that getView and the
	 * click handlers read by position.
	 */
	private ArrayList<LinkedHashMap<String, String>> data;
	/**
	 * Owner of the listView, mediaPlayer, playButton and labelText that the click handlers read
	 * and change.
	 */
	private ReportInOutActivity parentActivity;
	public CDListViewAdapter(Context context, ArrayList<LinkedHashMap<String, String>> numbers, ReportInOutActivity pActivity) {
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
		// The position doubles as the row id, so an id names a place in the list, not a particular
		// call record.
		return position;
	}

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		View vi = convertView;
        // Only a fresh row is inflated and searched for its child views; a recycled convertView
        // already carries its Holder as the tag.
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
        // An empty city string is shown as "N/A".
        if (data.get(position).get("CallCity").length() > 0)
        	holder.tv_io_city.setText(data.get(position).get("CallCity"));
        else
        	holder.tv_io_city.setText("N/A");
        holder.tv_io_status.setText(data.get(position).get("CallStatus"));
        holder.tv_io_date.setText(data.get(position).get("CallDate"));
        holder.tv_io_time.setText(data.get(position).get("CallTime"));
        holder.tv_io_dur.setText(data.get(position).get("CallDuration"));

        // Both branches set all three backgrounds because a recycled row may still carry the look
        // of the position it showed before. For example, if row 3 is selected and its view is
        // reused for row 12, the else branch repaints it as unselected.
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
		// string is "0" or "00:00:00"; any other combination shows it.
		if (status.equals("no-answer") || status.equals("busy") || duration.equals("0")||duration.equals("00:00:00"))
			holder.img_play_holder.setVisibility(View.INVISIBLE);
		else
			holder.img_play_holder.setVisibility(View.VISIBLE);
		// The literal text "null" as status also hides the icon and is replaced by an empty
		// string, and it is this emptied value that the details screen receives as CallStatus.
		if (status.equals("null"))
		{
			holder.img_play_holder.setVisibility(View.INVISIBLE);
			status = "";
		}
		// A final copy, so the details click listener below can capture it.
		final String _status = status;
        holder.img_play_holder.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  // Saved before repainting, so a later getView for any recycled row draws the
                  // selection correctly.
                  Global.setSel_pos(position);
                    // Walks every data index but repaints only the rows that have a child view on
                    // screen; rows off screen are set right by getView when they are bound again.
                    for(int i=0; i<getCount(); i++){
                        int wantedPosition = i;
                        // Converts an adapter position to a child index. With first visible
                        // position 10 and no headers, position 12 becomes child 2, while position
                        // 5 gives -3 and is skipped, as is any index at or past getChildCount.
                        int firstPosition = parentActivity.listView.getFirstVisiblePosition() - parentActivity.listView.getHeaderViewsCount(); // This is the same as child #0
                        int wantedChild = wantedPosition - firstPosition;
                        if (wantedChild < 0 || wantedChild >= parentActivity.listView.getChildCount()) { continue; }

                            View wantedView = parentActivity.listView.getChildAt(wantedChild);
                            ImageView play_bg = (ImageView)wantedView.findViewById(R.id.ioPlay);
                            LinearLayout sel_linear = (LinearLayout)wantedView.findViewById(R.id.linear_CD_Items);
                        ImageView pre_img_io_list_right_arrow = (ImageView)wantedView.findViewById(R.id.img_io_list_right_arrow);
                              if(wantedPosition == position){
                                 play_bg.setBackgroundResource(R.drawable.button_pause);

                                // When the same row is clicked twice in a row and a player exists,
                                // this toggles between pause and start and shows the change on
                                // both the row icon and the activity's playButton. With no player,
                                // or for a different row, onPlayButtonClicked starts playback from
                                // this position.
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
                                    // Recorded only for the clicked row, so the next click is
                                    // compared against it.
                                    pre_pos = wantedPosition;
                                    sel_linear.setBackgroundResource(R.drawable.cd_chart_list_item_sel);
                                pre_img_io_list_right_arrow.setBackgroundResource(R.drawable.arrow_orange);
                              }
                              else{
                                    // Every other visible row gets the play icon, the unselected
                                    // background and the plain arrow.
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
				// The extras come from the same row map; the CallDate extra is read from the
				// CallDateTime key, not from the CallDate shown in the row.
				Intent intent = new Intent(ctx, ReportIODetails.class);
				intent.putExtra("ReportType", parentActivity.labelText.getText().toString());
				intent.putExtra("songPosition", pos);
				intent.putExtra("pos", pos);
				intent.putExtra("PhoneCode", data.get(pos).get("PhoneCode"));
				intent.putExtra("CallState", data.get(pos).get("CallState"));
				intent.putExtra("Campaign", data.get(pos).get("Campaign"));
				intent.putExtra("CallSid", data.get(pos).get("CallSid"));
				intent.putExtra("CallCity", data.get(pos).get("CallCity"));
				intent.putExtra("CallDate", data.get(pos).get("CallDateTime"));
				intent.putExtra("CallDuration", data.get(pos).get("CallDuration"));
				intent.putExtra("CallFrom", data.get(pos).get("CallFrom"));
				intent.putExtra("RecordingUrl", data.get(pos).get("RecordingUrl"));
				intent.putExtra("CallStatus", _status);
				intent.putExtra("CallTo", data.get(pos).get("CallTo"));
				intent.putExtra("CompanyDetails", data.get(pos).get("CompanyDetails"));
				// Needed because ctx is a plain Context, and starting an activity from outside an
				// Activity requires a new-task flag.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Before the switch, playback is stopped and the popup reset. The selection is set
				// to -1 so that no position matches it, and invalidateViews then redraws the
				// visible rows as unselected.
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
	 * Caches a row's child views; it is stored as the row's tag so that rebinding a recycled row
	 * skips the findViewById calls.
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
