/*
 * Pairs a label with a drawable resource id for one sort option row.
 */
package com.norvania.dianjinbibei.bean;

public class SortOption extends BaseBean{
	public String label;
	public int iconRes;
	
	public SortOption(String label, int iconRes) {
		this.label = label;
		this.iconRes = iconRes;
	}
}
