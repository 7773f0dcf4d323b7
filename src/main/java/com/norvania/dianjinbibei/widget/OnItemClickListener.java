/*
 * Callback receiving a tapped item's index together with its title text.
 */
package com.norvania.dianjinbibei.widget;

public interface OnItemClickListener {
	void onItemClick(int index, String title);
}
