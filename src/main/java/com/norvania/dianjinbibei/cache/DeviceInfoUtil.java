/*
 * Reads display metrics and device identifiers through the application context held in
 * DianjinbibeiApplication.appContext, which must be set before any method here runs. Screen
 * helpers pick the short or long side by comparing width and height. getMacAddress first reads the
 * Wi-Fi MAC directly and, when that is empty, briefly turns Wi-Fi on to read it, blocking the
 * calling thread while it polls.
 */
package com.norvania.dianjinbibei.cache;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.norvania.dianjinbibei.DianjinbibeiApplication;

import java.lang.reflect.Field;

public class DeviceInfoUtil {


    /**
     * Returns a float with 0.5 already added but not truncated; the caller rounds. Example: 10 dp
     * at density 1.5 gives 15.5.
     */
    public static float dpToPx(float dp) {
        float scale = DianjinbibeiApplication.appContext.getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * 获取状态栏高度
     */
	public static int  getStatusBarHeight() {
		int statusBarHeight = 0;
        try {
            // Reads the internal dimension id by reflection; any failure leaves the height at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = DianjinbibeiApplication.appContext.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return statusBarHeight;
    }

     /**
     * 获取屏幕宽高中较小的一边作为屏幕标准
     * 
     */
    public static int getScreenShortSide() {
    	 WindowManager window = (WindowManager) DianjinbibeiApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
    	  Display display = window.getDefaultDisplay();
		  // A square display counts as landscape here, which returns the height; the two sides are
		  // equal in that case anyway.
		  boolean isPortrait = display.getWidth() < display.getHeight();
        if (isPortrait) {
            return display.getWidth();
        } else {
            return  display.getHeight();
        }
    }

    public static int dpToPxViaTypedValue(float dp) {
        // The cast truncates, unlike dpToPx: 10 dp at density 1.5 gives 15.
        return (int)TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, DianjinbibeiApplication.appContext.getResources().getDisplayMetrics());
    }

    /**
     * 获取屏幕宽高中较大的一边
     * 
     */
    public static int getScreenLongSide() {
    	  WindowManager window = (WindowManager) DianjinbibeiApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
    	  Display display = window.getDefaultDisplay();
		  boolean isPortrait = display.getWidth() < display.getHeight();
        if (isPortrait) {
            return display.getHeight();
        } else {
            return display.getWidth();
        }
    }


	/**
	 * 获取手机串号
	 */
	public static String getImei() {
		TelephonyManager tm = (TelephonyManager) DianjinbibeiApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// A thrown exception, such as a missing permission, or an empty id both lead to an
			// empty string; a present id is lower-cased.
			String imei = tm.getDeviceId();
			if (!TextUtils.isEmpty(imei)) {
				return imei.toLowerCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 获取Mac地址
	 */
	public static String getMacAddress() {
		String macAddress = DeviceInfoUtil.readMacAddress();
		if (TextUtils.isEmpty(macAddress)) {
			String wifiAddress = DeviceInfoUtil.enableWifiAndReadMac();
			if (!TextUtils.isEmpty(wifiAddress)) {
				macAddress = wifiAddress;
			}
		}
		return macAddress;
	}
	
	/**
	 * Imsi号
	 */
	public static String getImsi() {
		TelephonyManager tm = (TelephonyManager) DianjinbibeiApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = "";
        try {
            // getSubscriberId can return null, so this method may return null as well as "".
            imsi = tm.getSubscriberId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return imsi;
    }

	/**
	 * 读取Mac地址，去掉其中的冒号
	 */
	private static String readMacAddress() {
		WifiManager wifiManager = (WifiManager) DianjinbibeiApplication.appContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		String macAdd = info.getMacAddress();
		// Example: "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; an empty or null address becomes
		// "".
		return TextUtils.isEmpty(macAdd) ? "" : macAdd.replaceAll(":", "");
	}
	
	/**
	 * 开启Wifi模块，并读取Mac地址，去掉其中的冒号
	 */
	private static String enableWifiAndReadMac() {
		WifiManager wifiManager = (WifiManager) DianjinbibeiApplication.appContext.getSystemService(Context.WIFI_SERVICE);
		// Returns null at once when Wi-Fi is already on, since the direct read has just been tried
		// in that state.
		if (!wifiManager.isWifiEnabled()) {

			wifiManager.setWifiEnabled(true);
			String wifiAddress = null;
			// 开启Wifi后每秒读取一次，最多5次；读到后关闭Wifi
			for (int i = 0; i < 5; i++) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				wifiAddress = DeviceInfoUtil.readMacAddress();
				if (!TextUtils.isEmpty(wifiAddress)) {
					wifiManager.setWifiEnabled(false);
					return wifiAddress;
				}
			}
			wifiManager.setWifiEnabled(false);
			return wifiAddress;
		}

		return null;
	}

}
