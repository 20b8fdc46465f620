/*
 * Binds a list of strings to rows of the item_text_list layout for the CustomAdapter-based list,
 * with one TextView per row and recycled rows reused through a ViewHolder stored in the view tag.
 */
package com.vallebex.chehei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.vg.list.CustomAdapter;
import com.vallebex.chehei.R;

import java.util.List;

public class TextListAdapter extends CustomAdapter {
	private List<String> data;
	private Context context;
	private LayoutInflater inflater;


	public TextListAdapter(Context context, List<String> items) {
		this.context = context;
		this.data = items;
		// The inflater is created once here, so getView can inflate without fetching it on each
		// call.
		inflater=LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// Null data counts as zero rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_text_list, null);
			holder.textView=(TextView)convertView.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		String data0=data.get(position);
		holder.textView.setText(data0);
		return convertView;
	}
	
	public class ViewHolder{
		public TextView textView;
	}

}
