/*
 * Maps a flat list position to a section and row by walking the sections and counting each one's
 * rows plus its header, so every lookup is linear in the section count. Subclasses supply the
 * counts, items, ids and views, and the final overrides build the ListAdapter contract from them.
 */
package com.norvania.dianjinbibei.widget.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Flattens sections into list items: each section is one header item followed by its rows. With
 * sections of 2 and 3 rows the list is H0 r0 r1 H1 r0 r1 r2, 7 items.
 */
public abstract class PinnedSectionAdapter extends BaseAdapter {
	/**
	 * Two view types, matching getViewTypeCount, so headers and rows are recycled separately.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ROW = 1;

	public abstract int getSectionCount();

	public abstract int getRowCountInSection(int sectionIndex);

	public abstract long getChildId(int sectionIndex, int rowIndex);

	public abstract Object getChild(int sectionIndex, int rowIndex);

	public abstract View getChildView(int sectionIndex, int rowIndex, View contentView, ViewGroup parent);

	public abstract View getHeaderView(int sectionIndex, View contentView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			count += getRowCountInSection(i) + 1;
		}
		return count;
	}

	/**
	 * The section the item at position belongs to, its header included.
	 */
	public final int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// end is exclusive. Example with the class comment's list: section 0 covers 0-2 and
			// section 1 covers 3-6, so position 4 is in section 1.
			int end = start + getRowCountInSection(i) + 1;
			if (position >= start && position < end) {
				return i;
			}
			start = end;
		}
		// Negative or past-the-end positions give -1.
		return -1;
	}

	/**
	 * The row index inside its section, or -1 for a section header.
	 */
	public final int getRowForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getRowCountInSection(i) + 1;
			if (position >= start && position < end) {
				// The header at start gives -1; position 4 with start 3 gives row 0.
				return position - start - 1;
			}
			start = end;
		}
		// Out-of-range positions also give -1, so isSectionHeader reports them as true.
		return -1;
	}

	public final boolean isSectionHeader(int position) {
		return getRowForPosition(position) == -1;
	}

	/**
	 * A header item has no object of its own: null.
	 */
	@Override
	public final Object getItem(int position) {
		int row = getRowForPosition(position);
		return row == -1 ? null : getChild(getSectionForPosition(position), row);
	}

	@Override
	public final long getItemId(int position) {
		int row = getRowForPosition(position);
		// Headers get id -1.
		return row == -1 ? -1 : getChildId(getSectionForPosition(position), row);
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ROW;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	/**
	 * Headers don't react to clicks; rows handle their own cells.
	 */
	@Override
	public boolean isEnabled(int position) {
		return !isSectionHeader(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int row = getRowForPosition(position);
		if (row == -1) {
			return getHeaderView(section, convertView, parent);
		}
		return getChildView(section, row, convertView, parent);
	}
}
