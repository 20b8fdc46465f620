/*
 * Fills a list widget with one row per MessageBean, showing its value as the title, its creation
 * time as a date, and its message text. Row views are reused through a ViewHolder kept in each
 * view's tag, so inflating and looking up child views happen only when no recycled view is passed
 * in.
 */
package com.vallebex.chehei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.models.MessageBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MessageBean> messages;
	private LayoutInflater inflater;
	
	/**
	 * Formats as year-month-day only, so the time of day is dropped from the shown value.
	 */
	private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
	
	public MessageAdapter(Context context,ArrayList<MessageBean> messages) {
		this.context=context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			inflater=LayoutInflater.from(context);
			convertView=inflater.inflate(R.layout.message_list_item, null);
			holder.titleView=(TextView)convertView.findViewById(R.id.title_txt);
			holder.timeView=(TextView)convertView.findViewById(R.id.time_txt);
			holder.contentView=(TextView)convertView.findViewById(R.id.content_txt);
			ImageView deleteButton=(ImageView)convertView.findViewById(R.id.delete_image);
			// Storing the holder in the tag lets a recycled row skip the findViewById lookups on
			// later calls.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.titleView.setText(messages.get(position).getValue());
		// getCreateTime is parsed as seconds and multiplied by 1000 to get the milliseconds Date
		// expects, e.g. "120" becomes 120000 ms. A non-numeric string throws
		// NumberFormatException.
		holder.timeView.setText(dateFormat.format(new Date(Long.parseLong(messages.get(position).getCreateTime())*1000)));
		holder.contentView.setText(messages.get(position).getMessage());
		
		return convertView;
	}

	public final class ViewHolder{
		public TextView titleView;
		public TextView timeView;
		public TextView contentView;
	}
}
