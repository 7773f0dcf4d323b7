/*
 * Parses a JSON reply into a count and a list of AppNameBean entries, decoding the "list" array
 * through GsonHelper, and exposes the names as plain strings.
 */
package com.norvania.dianjinbibei.bean;

import android.text.TextUtils;

import com.norvania.dianjinbibei.callback.GsonHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppNameListBean extends BaseBean {

	private ArrayList<AppNameBean> appNames = new ArrayList<AppNameBean>();
	public int count;

	/**
	 * Returns null for empty text, and also for malformed JSON, because bean is assigned only
	 * after the text parses; without a "list" array the names stay empty.
	 */
	public static AppNameListBean parse(String str) {
		AppNameListBean bean = null;
		if (!TextUtils.isEmpty(str)) {
			try {
				JSONObject root = new JSONObject(str);
				bean = new AppNameListBean();

				JSONArray array = root.optJSONArray("list");
				bean.count = root.optInt("count");

				Type objType = new AppNameListTypeToken().getType();
					if (array != null)
						bean.appNames = new GsonHelper().fromJsonType(array.toString(), objType);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	public ArrayList<String> getAppNames() {
		ArrayList<String> result = new ArrayList<String>();
		for (AppNameBean bean : appNames)
			result.add(bean.appName);
		return result;
	}

}
