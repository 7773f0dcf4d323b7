/*
 * Enforces the "download only on Wi-Fi" preference. The check methods return false and show a
 * warning when the preference is on and Wi-Fi isn't connected. The warning's negative button opens
 * a settings dialog, through WifiSettingsClickListener, where both download preferences can be
 * changed.
 */
package com.norvania.dianjinbibei.appmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;

import com.norvania.dianjinbibei.AppCachePreferences;
import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.cache.DeviceUtils;
import com.norvania.dianjinbibei.widget.switchview.SwitchButton;

public class WifiDownloadGuard {

	public static boolean checkWifiDownload(Context context) {
		boolean result = true;
		if (AppCachePreferences.getInstance(DianjinbibeiApplication.appContext).isJustDownloadWithWifi()) {
			if (!DeviceUtils.isWifiConnected(context)) {
				result = false;
				showWifiWarning(context);
			}
		}
		return result;
	}

	/**
	 * Only states 1, 2 and 4 are checked; every other state always passes.
	 */
	public static boolean checkWifiDownloadApp(Context context, AppInfo appBean) {
		boolean result = true;
		if (appBean.state == 1 || appBean.state == 4 || appBean.state == 2) {
			if (AppCachePreferences.getInstance(DianjinbibeiApplication.appContext).isJustDownloadWithWifi()) {
				if (!DeviceUtils.isWifiConnected(context)) {
					result = false;
					showWifiWarning(context);
				}
			}
		}
		return result;
	}

	private static void showWifiWarning(Context context) {
		new AlertDialog.Builder(context).setTitle("提示:").setMessage("当前仅允许在wifi网络下载!").setPositiveButton("暂不下载", null).setNegativeButton("更改设置", new WifiSettingsClickListener(context)).show();

	}

	/**
	 * The dialog is shown before the custom layout is set on its window, and its switches are then
	 * found within that window.
	 */
	static AlertDialog createSettingsDialog(Context context) {
		AppCachePreferences prefs = AppCachePreferences.getInstance(context);
		AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.download_setting_dialog);
		SwitchButton justWifi = (SwitchButton) window.findViewById(R.id.just_download_with_wifi_switch);
		SwitchButton autoInstall = (SwitchButton) window.findViewById(R.id.doanloaded_auto_install_switch);
		justWifi.setChecked(prefs.isJustDownloadWithWifi());
		autoInstall.setChecked(prefs.isAutoInstall());
		// The listener is attached after the switches take their saved values, so setting those
		// values doesn't write them back to the preferences.
		SettingsCheckListener listener = new SettingsCheckListener();
		justWifi.setOnCheckedChangeListener(listener);
		autoInstall.setOnCheckedChangeListener(listener);

		return dlg;
	}

}
