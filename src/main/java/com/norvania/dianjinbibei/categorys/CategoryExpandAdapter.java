/*
 * Adapter for an expandable category list: group headers come from the titles list, and one child
 * row per CategoryBean is shown under every group. The lists are kept by reference, so later
 * changes to them appear the next time the list view asks for rows. setSelected records one
 * group/child pair that getChildView paints as highlighted; it does not refresh the view itself,
 * so the caller must notify the adapter for the highlight to move.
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

import java.util.ArrayList;

public class CategoryExpandAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<String> titles;
    private ArrayList<CategoryBean> children;
    /**
     * -1 in both selection fields means no row is highlighted, because positions are never
     * negative.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    public CategoryExpandAdapter(Context context,
                                 ArrayList<String> titles,
                                 ArrayList<CategoryBean> children) {
        this.context = context;
        this.titles = titles;
        this.children = children;
    }

    public String getTitle(int groupPosition) {
        return titles.get(groupPosition);
    }

    public void setSelected(int groupSelected, int childSelected) {
        selectedGroup = groupSelected;
        selectedChild = childSelected;
    }

    public CategoryBean getChildItem(int groupPosition, int childPosition) {
        // groupPosition is not used: every group reads the same children list by childPosition
        // alone.
        return children.get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0, and hasStableIds returns false, so the list view does not rely
        // on ids to keep child rows apart.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        // Inflates only when there is no view to recycle and stores the holder in its tag, so
        // reused rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.top_expand_item, null);
            holder = new ChildViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.expand_icon);
            holder.text = (TextView) convertView.findViewById(R.id.expand_text);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Both branches set background and text colour because a recycled row may still carry the
        // highlight of the row it showed before.
        if(selectedGroup == groupPosition && selectedChild == childPosition){
            convertView.setBackgroundResource(R.drawable.list_click);
            holder.text.setTextColor(Color.WHITE);
        } else {
            convertView.setBackgroundResource(R.drawable.list_item_selector);
            holder.text.setTextColor(Color.parseColor("#b9bdc1"));
        }
        // Clears the icon each time so a reused row never shows an old image.
        holder.icon.setImageResource(android.R.color.transparent);
        CategoryBean categoryBean = getChildItem(groupPosition, childPosition);
        holder.text.setText(categoryBean.categoryName);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getTitle(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is simply its position, so it changes if titles are reordered.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.top_expand_title, null);
            holder = new GroupViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.title.setText(getTitle(groupPosition));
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
