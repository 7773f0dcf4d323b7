/*
 * Parses an album JSON reply into a count, name, description and list of AppInfo items, and lets
 * later pages be appended with merge. isComplete compares the items held against the reported
 * count, and getIcons returns one icon URL per item in list order.
 */
package com.norvania.dianjinbibei.bean;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumBean extends BaseBean {

	private int count;
	private String albumName;
	private String albumDescription;
	public ArrayList<AppInfo> items = new ArrayList<AppInfo>();

	/**
	 * Returns null for empty text, malformed JSON or a reply without a "list" array; a present but
	 * empty "list" still yields a bean with no items.
	 */
	public static AlbumBean parse(String str) {
		AlbumBean bean = null;
		try {
			if (!TextUtils.isEmpty(str)) {
				JSONObject root = new JSONObject(str);
				bean = new AlbumBean();
				bean.count = root.optInt("count");
				bean.albumName = root.optString("albumName");
				bean.albumDescription  = root.optString("albumDescription");
				JSONArray array = root.optJSONArray("list");
				if (array != null) {
					int length = array.length();
					for (int i = 0; i < length; ++i) {
						JSONObject obj = array.getJSONObject(i);
						AppInfo appInfo = AppInfo.fromJsonObject(obj);
						bean.items.add(appInfo);
					}
					return bean;
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public int size() {
		return items.size();
	}
	
	public void merge(AlbumBean another) {
		if (another != null) {
			// The other page's count replaces this one, so isComplete checks against the latest
			// reported total.
			count = another.count;
			items.addAll(another.items);
		}
	}
	
	public boolean isComplete() {
		return count <= items.size();
	}

	public ArrayList<AppInfo> getItems() {
		return items;
	}
	
	public String[] getIcons() {
		int size = items.size();
		String[] iconUrls = new String[size];
		for (int i = 0; i < size; ++i)
			iconUrls[i] = items.get(i).iconUrl;
		return iconUrls;
	}

	public int getCount() {
		return count;
	}
}
