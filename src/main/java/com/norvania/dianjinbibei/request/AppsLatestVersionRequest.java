/*
 * Plain-text request listing the installed apps, each with package name, version name, version
 * code and label, plus the device id. It never sets act or flag, so the header carries the
 * defaults act 1 and flag 0.
 */
package com.norvania.dianjinbibei.request;

import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.bean.InstalledAppInfo;
import com.norvania.dianjinbibei.cache.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsLatestVersionRequest extends SimpleServiceRequest {

    private ArrayList<InstalledAppInfo> apps;

    public AppsLatestVersionRequest() {
    }

    public void setApps(ArrayList<InstalledAppInfo> apps) {
        this.apps = apps;
    }

    @Override
    protected byte[] buildBody(JSONObject object) {

        try {
            JSONArray array = new JSONArray();
            // setApps must be called first: a null list throws here, the exception passes this
            // catch, and buildPacket then sends a one-byte packet.
            for (InstalledAppInfo info : apps) {
                JSONObject o = new JSONObject();
                o.put("appIdentifier", info.packageName);
                o.put("appVersionName", info.versionName);
                o.put("appVersionCode", info.versionCode);
                o.put("appName", info.appLabel);
                array.put(o);
            }
            // The list is attached only after the loop, so a JSONException for one app leaves
            // appList out entirely.
            object.put("appList", array);
            object.put("imei", DianjinbibeiApplication.deviceId);

            Logger.error("requsetBody", object.toString());
        } catch (JSONException e) {
            Logger.info("AppsLastestVerionRequest" + e.getMessage());
        }

        return object.toString().getBytes();
    }

}
