/*
 * Models one downloadable app as the server sends it, and turns three JSON shapes into it: the
 * Gson-mapped object under "appInfo", a flat essential-detail object and an array of brief
 * entries. The Gson paths multiply installPackageSize by 1000, while the two hand-written parsers
 * take app_size as given. The brief and detail parsers both pass the new bean to
 * AppStateChecker.checkAppStatus, and only the brief parser uses the returned code, to set
 * installed. The getters format counts, sizes and the comma-joined screenshot list for display,
 * and equals matches apps by identifier and, when the other side has one, by version.
 */
package com.norvania.dianjinbibei.bean;

import android.text.TextUtils;

import com.norvania.dianjinbibei.callback.GsonHelper;
import com.norvania.dianjinbibei.callback.SerializedName;
import com.norvania.dianjinbibei.cache.AppStateChecker;
import com.norvania.dianjinbibei.cache.FormatUtil;
import com.norvania.dianjinbibei.cache.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo extends BaseBean implements Serializable {

    /**
     * Maps a state code to its button label. Any code outside 0 to 6 falls to default and gives an
     * empty label, so a state without a case here shows no text.
     */
    public static String getStatusLabel(int state) {
        String tip = "";
        switch (state) {
            case 0:
                tip = "打开";
                break;
            case 1:
                tip = "下载";
                break;
            case 2:
                tip = "更新";
                break;
            case 3:
                tip = "暂停";
                break;
            case 4:
                tip = "继续";
                break;
            case 5:
                tip = "安装";
                break;
            case 6:
                tip = "安装中";
                break;

            default:
                break;
        }

        return tip;
    }

    /**
     * Each SerializedName value is the JSON key that fills the field when parseAppInfo or
     * fromJsonObject maps an object through GsonHelper.
     */
    @SerializedName(value = "appAvId")
    public int appId;

    @SerializedName(value = "appDownloadCount")
    public int downloadCount;
    @SerializedName(value = "appDownloadUrl")
    public String downloadUrl;
    @SerializedName(value = "appCommentCount")
    public int commentCount; //评论数量

    @SerializedName(value = "appDescription")
    public String description;
    @SerializedName(value = "appName")
    public String appName;

    @SerializedName(value = "appIdentifier")
    public String identifier;
    @SerializedName(value = "appIconUrl")
    public String iconUrl;
    /**
     * Holds the size already scaled by 1000 on the Gson paths, for example 2048.5 from the server
     * becomes 2048500.
     */
    @SerializedName(value = "appInstallPackageSize")
    public double  installPackageSize;
    @SerializedName(value = "appLastestUpdateDate")
    public String lastUpdateDate;
    @SerializedName(value = "appScreenshotImageUrl")
    public String screenshotUrl;
    @SerializedName(value = "appVersion")
    public String appVersion;

    @SerializedName(value = "appWeekDownloadCount")
    public int weekDownloadCount;

    @SerializedName(value = "appGrade")
    public String grade;

    /**
     * Starts at 1, which getStatusLabel maps to the download label.
     */
    public int state = 1;
    //激活奖励
    public int advEssentialAward = 0;
    //安装状态
    public boolean installed = false;
    public boolean checked = false;

    /**
     * Expects the app wrapped under an "appInfo" key. Returns null for empty input, unparsable
     * JSON or a missing "appInfo" object.
     */
    public static AppInfo parseAppInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        AppInfo bean = null;
        try {
            JSONObject jsonObject = new JSONObject(json).optJSONObject("appInfo");
            if (jsonObject != null) {
                bean = new GsonHelper().fromJson(jsonObject.toString(), AppInfo.class);
                // For example 1.5 becomes 1500.
                bean.installPackageSize = bean.installPackageSize * 1000; //返回值需要转换成实际字节
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return bean;
    }

    /**
     * Takes the app object itself, not wrapped, and needs a non-null argument because it calls
     * toString on it.
     */
    public static AppInfo fromJsonObject(JSONObject jsonObject) {
        AppInfo bean = new GsonHelper().fromJson(jsonObject.toString(), AppInfo.class);
        bean.installPackageSize = bean.installPackageSize * 1000; //返回值需要转换成实际字节
        return bean;
    }

    /**
     * Reads flat snake_case keys. Missing strings become empty strings and a missing app_size
     * becomes 0, and the size is not scaled here. If the JSON cannot be parsed, a bean is still
     * returned with every field at its default rather than null.
     */
    public static AppInfo parseEssentialDetail(String json) {
        AppInfo bean = null;
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            bean = new AppInfo();
        }
        try {
            JSONObject object = new JSONObject(json);
            bean.appName = object.optString("app_name", "");
            bean.identifier = object.optString("app_key", "");
            bean.appVersion = object.optString("app_version", "");
            bean.iconUrl = object.optString("app_icon", "");
            bean.installPackageSize = object.optDouble("app_size", 0);
            bean.downloadUrl = object.optString("app_package", "");
            bean.description = object.optString("app_introduce", "");
            bean.lastUpdateDate = object.optString("app_time", "");
            bean.screenshotUrl = "";
            JSONArray screenshots = object.optJSONArray("app_screenshot");
            if (screenshots == null) { // no screenshots: screenshotUrl stays ""
                screenshots = new JSONArray();
            }
            Logger.error("parseEssentialDetailBean", "json=" + json);
            Logger.error("parseEssentialDetailBean", screenshots.toString());
            // Puts a comma only between items, so ["a.png","b.png"] becomes "a.png,b.png" and
            // getScreenshotUrls splits it back into the same two URLs.
            for (int i = 0; i < screenshots.length(); i++) {
                String string = screenshots.optString(i);
                if (i != screenshots.length() - 1) {
                    bean.screenshotUrl = bean.screenshotUrl + string.concat(",");
                } else {
                    bean.screenshotUrl = bean.screenshotUrl + string;
                }

            }
            Logger.error("parseEssentialDetailBean", " bean.appScreenshotImageUrl="
                    + bean.screenshotUrl);
            // The returned state code is not used here, unlike in parseAppInfoBrief.
            AppStateChecker.checkAppStatus(bean);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        return bean;
    }

    /**
     * Missing keys give empty strings or 0. app_size is read with optLong, so a fractional size is
     * truncated, and it is not multiplied by 1000.
     */
    private static AppInfo parseAppInfoBrief(JSONObject jsonObject) {
        AppInfo bean = new AppInfo();
        bean.identifier = jsonObject.optString("app_key");
        bean.appId = jsonObject.optInt("app_id");
        bean.downloadUrl = jsonObject.optString("app_package");
        bean.iconUrl = jsonObject.optString("app_icon");
        bean.installPackageSize = jsonObject.optLong("app_size");
        bean.appName = jsonObject.optString("app_name");
        bean.advEssentialAward = jsonObject.optInt("adv_essential_award");
        bean.appVersion = jsonObject.optString("app_version");
        int state = AppStateChecker.checkAppStatus(bean);
        // Codes 2, 1, 4 and 5 mark the app installed. Codes 0, 3 and 6 leave installed false.
        if (state == 2 || state == 1 || state == 4 || state == 5) {
           
            bean.installed = true;
        }
        return bean;
    }

    /**
     * Empty input gives an empty list. Any failure, such as bad JSON or an element that is not an
     * object, gives null rather than the entries parsed so far.
     */
    public static ArrayList<AppInfo> parseAppInfoList(String json) {
        ArrayList<AppInfo> infoList = new ArrayList<AppInfo>();
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    AppInfo bean = parseAppInfoBrief(jsonObject);
                    infoList.add(bean);
                }
            }

        } catch (Exception e) {
            infoList = null;
            e.printStackTrace();
        }

        return infoList;
    }

    public String getDownloadText() {
        return "下载:" + FormatUtil.formatCount(downloadCount);
    }

    /**
     * Formats installPackageSize as stored, which is already scaled when the bean came through
     * Gson.
     */
    public String getVersionText() {
        return "版本:" + appVersion + " | " + FormatUtil.formatFileSize(installPackageSize);
    }

    /**
     * Returns null, not an empty array, when there are no screenshots.
     */
    public String[] getScreenshotUrls() {
        if (TextUtils.isEmpty(screenshotUrl)) {
            return null;
        }
        return screenshotUrl.split(",");
    }
    
    /**
     * Identifiers are compared with TextUtils.equals, so two null identifiers match. The version
     * is checked only when the other bean's version is non-empty. With this version "1.2", another
     * bean with version "" is equal, while one with "1.3" is not.
     */
    @Override
    public boolean equals(Object o){
        if(o ==  null || !(o instanceof AppInfo)){
            return false;
        }
        else {
             AppInfo info = (AppInfo)o;
             if(!TextUtils.equals(info.identifier, identifier) 
                         || (!TextUtils.isEmpty(info.appVersion) && !(info.appVersion.equals(appVersion)))){
                 return false;
             }
             else{
                 return true;
             }
        }
    }
}
