/*
 * Parses an essential-apps JSON reply into category names and per-category AppInfo lists, both
 * keyed by each category's sort_num. parse first reads "cates" to map sc_id to sort_num and to
 * create an empty list for each category. It then files each "list" entry under its adv_cate
 * category, and finally drops categories left with no apps. The getters walk the two SparseArrays
 * by position, so they rely on both holding the same keys in the same order.
 */
package com.norvania.dianjinbibei.bean;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.norvania.dianjinbibei.cache.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EssentialAppsBean extends BaseBean {

	private int count;
	private SparseArray<String> categoryNames = new SparseArray<String>();
	private SparseArray<ArrayList<AppInfo>> appsByCategory = new SparseArray<ArrayList<AppInfo>>();

	/**
	 * Maps one "list" entry's snake_case keys onto a new AppInfo; missing keys fall back to the
	 * opt defaults.
	 */
	private static AppInfo parseAppBean(JSONObject obj) {
		AppInfo appInfo = new AppInfo();
		appInfo.identifier = obj.optString("app_key");
		appInfo.appId = obj.optInt("app_id");
		appInfo.downloadUrl = obj.optString("app_package");
		appInfo.iconUrl = obj.optString("app_icon");
		appInfo.installPackageSize = obj.optLong("app_size");
		appInfo.appName = obj.optString("app_name");
		appInfo.advEssentialAward = obj.optInt("adv_essential_award");
		appInfo.appVersion = obj.optString("app_version");
		return appInfo;
	}

	/**
	 * Returns null for empty text, and also when the JSON is malformed.
	 */
	public static EssentialAppsBean parse(String jstr) {
		EssentialAppsBean bean = null;
		if (!TextUtils.isEmpty(jstr)) {
			try {
				bean = new EssentialAppsBean();
				JSONObject root = new JSONObject(jstr);
				bean.count = root.optInt("count");

				JSONObject tempObject;

				// Each category maps its sc_id to its sort_num. For example, sc_id 7 with sort_num
				// 2 gives sortNumByCateId 7→2, categoryNames[2] set to the name, and an empty
				// appsByCategory[2].
				JSONArray array = root.optJSONArray("cates");
				SparseIntArray sortNumByCateId = new SparseIntArray();

				for (int i = 0; i < array.length(); ++i) {
					tempObject = array.optJSONObject(i);
					sortNumByCateId.put(tempObject.optInt("sc_id"), tempObject.optInt("sort_num"));

					bean.categoryNames.put(sortNumByCateId.get(tempObject.optInt("sc_id")), tempObject.optString("sc_name"));
					// A later category with the same sort_num replaces the earlier one's name and
					// empty list.
					bean.appsByCategory.put(tempObject.optInt("sort_num"), new ArrayList<AppInfo>());
					Logger.error("parseEssentialApps", "object.optInt(sc_id)" + tempObject.optInt("sc_id")
							+ "----object.optString(sc_name)" + tempObject.optString("sc_name"));
				}

				JSONObject object;
				array = root.optJSONArray("list");
				for (int i = 0; i < array.length(); ++i) {
					object = array.optJSONObject(i);
					Logger.error("parseAppMessage", "i=" + i + "---------" + object.toString());
					// adv_cate is an sc_id. SparseIntArray.get returns 0 for an unknown id, so
					// such an app goes to the sort_num-0 list if present, else to the list of
					// sc_id 0, and with neither it is left out.
					if (bean.appsByCategory.get(sortNumByCateId.get(object.optInt("adv_cate"))) == null) {
						if (bean.appsByCategory.get(sortNumByCateId.get(0)) != null) {
							bean.appsByCategory.get(sortNumByCateId.get(0)).add(parseAppBean(object));
						}
					} else {
						bean.appsByCategory.get(sortNumByCateId.get(object.optInt("adv_cate"))).add(parseAppBean(object));
					}
				}

			}
			catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			
			// Removes each empty category from both arrays at position i, then steps i back so the
			// element shifted into that slot is checked as well. For example, keys [1,2,3] with
			// list 2 empty become [1,3], and position 1 is checked again.
			for(int i = 0; i < bean.appsByCategory.size(); i++){
				if(bean.appsByCategory.valueAt(i).size() < 1){
					bean.appsByCategory.remove(bean.appsByCategory.keyAt(i));
					bean.categoryNames.remove(bean.categoryNames.keyAt(i));
					i--;
				}
			}
			
		}
		return bean;
	}

	/**
	 * Sums the app-list sizes by position over as many slots as categoryNames holds.
	 */
	private int countApps() {
		int num = 0;
		int categoryCount = categoryNames.size();
		for (int i = 0; i < categoryCount; ++i) {
			int appCount = appsByCategory.valueAt(i).size();
			for (int j = 0; j < appCount; ++j) {
				num++;
			}
		}
		return num;
	}

	/**
	 * The argument is a position in appsByCategory, not a sort_num key; with keys [2,5],
	 * getAppCount(1) returns the size of the list under key 5.
	 */
	public int getAppCount(int sortNum) {
		return appsByCategory.valueAt(sortNum).size();
	}

	public SparseArray<String> getCategoryNames() {
		return categoryNames;
	}

	public SparseArray<ArrayList<AppInfo>> getAppsByCategory() {
		return appsByCategory;
	}

	public int getCategoryCount() {
		return categoryNames.size();
	}

	/**
	 * Flattens icon URLs category by category in ascending sort_num order, into an array sized by
	 * countApps.
	 */
	public String[] getAppIcons() {
		int categoryCount = categoryNames.size();
		String[] iconPaths = new String[countApps()];
		int index = 0;
		for (int i = 0; i < categoryCount; ++i) {
			int appCount = appsByCategory.valueAt(i).size();
			for (int j = 0; j < appCount; ++j) {
				iconPaths[index++] = appsByCategory.valueAt(i).get(j).iconUrl;
			}
		}
		return iconPaths;
	}

}
