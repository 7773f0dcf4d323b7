/*
 * Holds the latest update list. parse replaces the shared instance with AppInfo entries decoded
 * from the reply's "list" array. getUpdateItems keeps only entries whose identifier matches an
 * installed app and pairs each with its installed version name. requestUpdate starts the request,
 * and UpdateListCallback handles the reply.
 */
package com.norvania.dianjinbibei.bean;

import android.text.TextUtils;

import com.norvania.dianjinbibei.callback.ApiRequests;
import com.norvania.dianjinbibei.callback.GsonHelper;
import com.norvania.dianjinbibei.cache.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateListBean extends BaseBean {
	private ArrayList<AppInfo> list = new ArrayList<AppInfo>();
	public int count;
	private static UpdateListBean instance;

	private UpdateListBean() {
	}

	public static UpdateListBean getInstance() {
		if (instance == null)
			instance = new UpdateListBean();
		return instance;
	}

	public static UpdateListBean parse(String str) {
		Logger.log("update", str + "");
		if (!TextUtils.isEmpty(str)) {
			try {
				JSONObject root = new JSONObject(str);
				// A fresh instance is made for each reply, so getInstance afterwards returns the
				// newest list; malformed JSON or empty text leaves the previous instance in place
				// and returns it.
				instance = new UpdateListBean();

				JSONArray array = root.optJSONArray("list");
				instance.count = root.optInt("count");

				Type objType = new AppBeanListTypeToken().getType();
					if (array != null) {
						instance.list = new GsonHelper().fromJsonType(array.toString(), objType);
						for (int i = 0; i < instance.list.size(); i++) {
							// Scales each installPackageSize by 1000, so 2048 becomes 2048000.
							instance.list.get(i).installPackageSize *= 1000.0;
					}
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return instance;

	}

	public static void requestUpdate() {
		ApiRequests.requestLatestVersions(new UpdateListCallback());
	}

	public ArrayList<AppInfoHolder> getUpdateItems() {
		ArrayList<AppInfoHolder> holders = new ArrayList<AppInfoHolder>();
		for (AppInfo app : list) {
			InstalledAppInfo installedApp = AppInfoListBean.getInstance().getAppInfoBean(app.identifier);
			if (installedApp != null) {
				AppInfoHolder holder = new AppInfoHolder();
				holder.appInfo = app;
				holders.add(holder);
				holder.label = AppInfoListBean.getInstance().getAppInfoBean(app.identifier).versionName;
			}
		}
		return holders;
	}

}
