/*
 * Settings page on which four switches write their state straight to AppCachePreferences, and
 * onResume reads the stored values back into the switches. onCreate starts a version request whose
 * callback is given this activity. After that, the update row shows a dialog only when updateInfo
 * holds a newer version, and a toast otherwise. Clearing the cache runs on a separate thread
 * behind the progress overlay. Turning on root install first probes for root with su and keeps the
 * switch on only if the probe succeeds.
 */
package com.norvania.dianjinbibei;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norvania.dianjinbibei.bean.AppVersionBean;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.callback.ApiRequests;
import com.norvania.dianjinbibei.updataloader.UpdataLoaderService;
import com.norvania.dianjinbibei.widget.switchview.SwitchButton;

import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 设置界面
 *
 */
public class SettingActivity extends ChildTabActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private AppCachePreferences appSettings;
    private SwitchButton appUpdateSwitch;
    private SwitchButton wifiDownloadSwitch;
    private SwitchButton autoInstallSwitch;
    private SwitchButton rootInstallSwitch;
    /**
     * Set when a clear starts; while it is true, clearCache starts nothing, so taps cannot launch
     * a second thread.
     */
    boolean cacheCleaning = false;
    AppVersionBean updateInfo;

    /**
     * 显示更新对话框.
     * 
     * @param updateInfo 更新信息.
     */
    private void showUpdateDialog(AppVersionBean updateInfo) {
        // One listener handles both buttons and receives the version info; unlike the dialog in
        // MainActivityGroup, there is no cancel listener.
        UpgradeConfirmListener upgradeConfirmListener = new UpgradeConfirmListener(this, updateInfo);
        new AlertDialog.Builder(this).setTitle(getString(R.string.app_update_msg, updateInfo.version))
                .setMessage(updateInfo.description).setPositiveButton(R.string.app_update, upgradeConfirmListener)
                .setNegativeButton(R.string.app_cancel, upgradeConfirmListener).show();
    }

    /**
     * Sends the same extras as MainActivityGroup.startUpdateService: the download url and the
     * version.
     */
    final void startUpdateService(AppVersionBean appInfo) {
        Logger.info("startUpdateAppService");
        Intent service = new Intent(this, UpdataLoaderService.class);
        service.putExtra("url", appInfo.url);
        service.putExtra("version", appInfo.version);
        startService(service);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_text)).setText("设置");
        appSettings = AppCachePreferences.getInstance(this);
        findViewById(R.id.more_clear_cache).setOnClickListener(this);
        appUpdateSwitch = (SwitchButton) findViewById(R.id.notification_app_update_switch);
        appUpdateSwitch.setOnCheckedChangeListener(this);
        rootInstallSwitch = (SwitchButton) findViewById(R.id.root_user_install);
        rootInstallSwitch.setOnCheckedChangeListener(this);
        wifiDownloadSwitch = (SwitchButton) findViewById(R.id.just_download_with_wifi_switch);
        wifiDownloadSwitch.setOnCheckedChangeListener(this);
        autoInstallSwitch = (SwitchButton) findViewById(R.id.doanloaded_auto_install_switch);
        autoInstallSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.more_update).setOnClickListener(this);
    }

    /**
     * Called from onResume, so values changed elsewhere are shown when the page comes back.
     */
    private void syncSwitches() {
        appUpdateSwitch.setChecked(appSettings.isAppUpdateNotification());//消息提醒
        rootInstallSwitch.setChecked(appSettings.isRootInstall());//静默安装
        wifiDownloadSwitch.setChecked(appSettings.isJustDownloadWithWifi());//WIFI下自动下载
        autoInstallSwitch.setChecked(appSettings.isAutoInstall());//下载完成后自动安装
    }

    private void clearCache() {
        if (!cacheCleaning) {
            cacheCleaning = true;
            showProgress();
            new Thread(new CacheClearTask(this)).start();
        }
    }

    /**
     * Runs su -c ls and reads up to 1024 chars of its error output. If the stream ends at once,
     * read returns -1 and root counts as granted; any error text shows a toast and returns false.
     * An IOException, such as when su cannot be started, returns false without a toast. The read
     * blocks until su writes to stderr or closes it.
     */
    private boolean checkRootPermission() {
        char[] readBuffer = new char[1024];
        boolean result = false;
        try {
            Process p = Runtime.getRuntime().exec("su -c ls");
            InputStreamReader reader = new InputStreamReader(p.getErrorStream());
            int num = reader.read(readBuffer);
            reader.close();
            p.destroy();
            if (num == -1) {
                result = true;
            } else {
                Toast.makeText(this, "获取root权限失败", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
        }
        return result;
    }

    private void checkForUpdate() {
        ApiRequests.requestVersionInfo(new VersionInfoCallback(this));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.notification_app_update_switch://消息提醒
            appSettings.setAppUpdateNotification(isChecked);
            break;
        case R.id.just_download_with_wifi_switch://WIFI下自动下载
            appSettings.setJustDownloadWithWifi(isChecked);
            break;
        case R.id.root_user_install://静默安装
            // Turning the switch on is kept only if the root probe succeeds; otherwise both the
            // stored value and the switch go back to false. Turning it off needs no check.
            if (isChecked) {
                boolean result = checkRootPermission();
                appSettings.setRootInstall(result);
                buttonView.setChecked(result);
            } else {
                appSettings.setRootInstall(false);
            }
            break;
        case R.id.doanloaded_auto_install_switch://下载完成后自动安装
            appSettings.setAutoInstall(isChecked);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.more_update://检测更新
            // A null updateInfo is handled like no newer version, so a tap before any info is
            // stored shows the toast.
            if (updateInfo == null || !updateInfo.hasNewVersion()) {
                DianjinbibeiApplication.showToast("当前已是最新版本");
            } else {
                showUpdateDialog(updateInfo);
            }
            break;
        case R.id.more_clear_cache://清除缓存
            clearCache();
            break;
        }
    }

    Handler handler = new SettingHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._setting_activity);
        initViews();
        // The version request starts once per creation, not on each resume.
        checkForUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        syncSwitches();
    }
}
