/*
 * Feeds a list view with keyword suggestions, one text row per string, and reuses recycled rows
 * through a view holder kept in each row's plain tag. Every row shares one click listener. Each
 * row also carries its keyword in a tag keyed by R.layout.search_activity, which the listener
 * reads back.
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

public class AssociateAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> keywords;
	private View.OnClickListener clickListener;

	public AssociateAdapter(Context ctx, ArrayList<String> keywords,
			View.OnClickListener listener) {
		this.context = ctx;
		this.keywords = keywords;
		this.clickListener = listener;
	}

	public String getKeyword(int position) {
		return keywords.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return keywords == null ? 0 : keywords.size();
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
		AssociateViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.associate_list_item, null);
			holder = new AssociateViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
			convertView.setOnClickListener(clickListener);
		} else {
			holder = (AssociateViewHolder) convertView.getTag();
		}
		holder.nameView.setText(getKeyword(position));
		// This tag is rewritten on every bind because a recycled row may have shown another
		// keyword. The holder stays in the plain tag and this value sits in the keyed slot, so
		// neither overwrites the other.
		convertView.setTag(R.layout.search_activity, getKeyword(position));
		return convertView;
	}

}
