/*
 * Shows saved search keywords as rows, each with a delete control, and sends clicks on both the
 * row and the delete control to one listener. Rows are recycled through a holder in the row's
 * plain tag. Each bind re-tags both the row and its delete control with the current keyword.
 */
package com.norvania.dianjinbibei.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvania.dianjinbibei.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

	private Context 			context;
	private ArrayList<String> 	keywords;
	private View.OnClickListener 	clickListener;
	
	public HistoryAdapter(Context ctx, ArrayList<String> keywords, View.OnClickListener listener){
		this.context = ctx;
		this.keywords = keywords;
		this.clickListener = listener;
	}
	
	public String getKeyword(int position){
		return keywords.get(position);
	}
	@Override
	public int getCount() {
		return keywords==null?0:keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return getKeyword(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder = null;
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.history_list_item, null);
			convertView.setOnClickListener(clickListener);
			holder  = new HistoryViewHolder();
			holder.deleteView = convertView.findViewById(R.id.history_del);
			holder.nameView = (TextView)convertView.findViewById(R.id.name);
			// The delete control gets the same listener as the row, so the listener must tell them
			// apart by view id.
			holder.deleteView.setOnClickListener(clickListener);
			convertView.setTag(holder);
		}else{
			holder = (HistoryViewHolder) convertView.getTag();
		}
		String keyword = getKeyword(position);
		convertView.setTag(R.layout.search_activity,keyword);
		// The delete control's plain tag carries the keyword to remove, while the row keeps its
		// keyword under the tag keyed by R.layout.search_activity.
		holder.deleteView.setTag(keyword);
		holder.nameView.setText(keyword);
		return convertView;
	}

}
