/*
 * Parses a JSON reply's "list" array into CategoryBean entries through GsonHelper. Later pages can
 * be appended with merge, and getIconPaths returns one icon path per category in list order.
 */
package com.norvania.dianjinbibei.bean;

import android.text.TextUtils;

import com.norvania.dianjinbibei.callback.GsonHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListBean extends ReflectiveBean {

	private ArrayList<CategoryBean> categories = new ArrayList<CategoryBean>();
	
	/**
	 * Returns null for empty text or malformed JSON; a reply without "list" still gives a bean
	 * with no categories.
	 */
	public static CategoryListBean parse(String jstr) {
		if (!TextUtils.isEmpty(jstr)) {
			try {
				JSONObject root = new JSONObject(jstr);
				CategoryListBean bean = new CategoryListBean();
				JSONArray array = root.optJSONArray("list");
				Type objType = new CategoryListTypeToken().getType();
				if(array != null)
				bean.categories = new GsonHelper().fromJsonType(array.toString(), objType);
				return bean;
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	public ArrayList<CategoryBean> getCategories() {
		return categories;
	}
	/**
	 * Appends without removing duplicates; a null argument is ignored.
	 */
	public void merge(CategoryListBean another) {
		if (another != null) {
			categories.addAll(another.categories);
		}
	}
	
	public String[] getIconPaths() {
		int size = categories.size();
		String[] paths = new String[size];
		for(int i = 0; i < size; ++i)
			paths[i] = categories.get(i).categoryIconPath;
		return paths;
	}
}
