/*
 * Feeds an expandable list with one title per group from groupTitles. Group 0 lists SortOption
 * rows with an icon and label, and every other group lists CategoryBean names from the shared
 * categoryItems. Rows are recycled through ChildViewHolder and GroupViewHolder instances kept in
 * view tags. The setters for the highlighted sort row and the selected category only store an
 * index, so the caller must refresh the list before the change shows.
 */
package com.norvania.dianjinbibei.categorys;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.bean.CategoryBean;
import com.norvania.dianjinbibei.bean.SortOption;

import java.util.ArrayList;

public class CategoryExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<String> groupTitles;
	private ArrayList<SortOption> topCategories;
	private ArrayList<CategoryBean> categoryItems;
	/**
	 * Index of the chosen category row in group 1; -1 matches no row, so no category starts
	 * highlighted.
	 */
	private int selectedChild = -1;

	/**
	 * Index of the highlighted sort row in group 0; it starts at 3, so the fourth sort option is
	 * highlighted until setHighlightChild changes it.
	 */
	private int highlightChild = 3;

	public CategoryExpandableAdapter(Context context,
			ArrayList<String> groupTitles,
			ArrayList<SortOption> topCategories,
			ArrayList<CategoryBean> categoryItems) {
		this.context = context;
		this.groupTitles = groupTitles;
		this.topCategories = topCategories;
		this.categoryItems = categoryItems;
	}

	public void setSelectedChild(int childIndex) {
		selectedChild = childIndex;
	}

	public void setHighlightChild(int index) {
		highlightChild = index;
	}

	public String getGroupTitle(int position) {
		return groupTitles.get(position);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Every group other than 0 reads from categoryItems, so all those groups show the same
		// children.
		return groupPosition == 0 ? topCategories.get(childPosition)
				: categoryItems.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder child = null;
		// A row is inflated only when there is nothing to recycle, and its holder is kept in the
		// view tag, so findViewById runs once per row view.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.top_expand_item, null);
			child = new ChildViewHolder();
			child.icon = (ImageView) convertView.findViewById(R.id.expand_icon);
			child.text = (TextView) convertView.findViewById(R.id.expand_text);
			convertView.setTag(child);
		} else {
			child = (ChildViewHolder) convertView.getTag();
		}
		if (groupPosition == 0) {
			SortOption option = (SortOption) getChild(groupPosition,
					childPosition);
			child.icon.setImageResource(option.iconRes);
			child.text.setText(option.label);
		} else {
			// A recycled row may still hold a sort option icon, so category rows clear it
			// explicitly.
			child.icon.setImageResource(android.R.color.transparent);
			CategoryBean category = (CategoryBean) getChild(groupPosition,
					childPosition);
			child.text.setText(category.categoryName);
		}
		// group 0 highlights the sort option, group 1 the selected category
		if ((childPosition == highlightChild && groupPosition == 0)
				|| (childPosition == selectedChild && groupPosition == 1)) {
			// Both branches set the background and the text color, because a recycled row may
			// still carry the other look.
			convertView.setBackgroundResource(R.drawable.list_click);
			child.text.setTextColor(Color.WHITE);
		} else {
			convertView.setBackgroundResource(R.drawable.list_item_selector);
			child.text.setTextColor(Color.parseColor("#b9bdc1"));
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupPosition == 0 ? topCategories.size()
				: categoryItems.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupTitle(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupTitles.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder group = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.top_expand_title, null);
			group = new GroupViewHolder();
			group.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(group);
		} else {
			group = (GroupViewHolder) convertView.getTag();
		}
		group.title.setText(getGroupTitle(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
