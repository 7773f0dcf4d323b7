/*
 * Backs a checkable list of apps where each row shows a numbered name, package size, a status word
 * and an icon, and its checkbox is enabled only for the states AppStateChecker reports as
 * actionable. Selection is stored on each AppInfo's installed flag, which AppCheckListener sets on
 * click. getSelectedApps collects the flagged apps so buildInstallMessage can put their count and
 * summed size into totalText. setApps replaces the list and refreshes that summary, but callers
 * still call notifyDataSetChanged to redraw the rows.
 */
package com.norvania.dianjinbibei;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.cache.AppStateChecker;
import com.norvania.dianjinbibei.cache.BitmapCache;
import com.norvania.dianjinbibei.cache.FormatUtil;
import com.norvania.dianjinbibei.cache.Logger;

import java.text.MessageFormat;
import java.util.ArrayList;

public class EssentialAppListAdapter extends BaseAdapter {

  private Context context;
  private ArrayList<AppInfo> items;
  /**
   * Package-private so AppCheckListener can rewrite the summary after each click.
   */
  TextView totalText;
  private AppCheckListener checkListener;

  public EssentialAppListAdapter(Context context, ArrayList<AppInfo> items, TextView totalText) {
    this.context = context;
    this.items = items;
    this.totalText = totalText;
    this.checkListener = new AppCheckListener(this);
  }

  /**
   * Leaves context, totalText and the listener null, so only the three-argument constructor
   * supports setApps and getView.
   */
  public EssentialAppListAdapter() {
    items = new ArrayList<AppInfo>();
  }

  /**
   * Status codes 1, 2, 4 and 5 make the box clickable (download, upgrade, resume and install, per
   * the inline note); any other status disables it and shows it unchecked.
   */
  private void updateCheckBox(CheckBox cb, AppInfo appBean) {
    int status = AppStateChecker.checkAppStatus(appBean);
    boolean clickable = true;
    if (!(status == 2 || status == 1 || status == 4
        || status == 5)) {// 只有可升级、可下载、可继续、可安装的应用可以勾选
      clickable = false;
    }
    Logger.error("setCheckBoxState", "appBean.appName=" + appBean.appName + "\n---isCheckable" + clickable + "\n----appBean.isDownloadCheckBoxSelected="
        + appBean.installed + "---status=" + status);
    cb.setClickable(clickable);
    if (clickable) {
      cb.setChecked(appBean.installed);
    } else {
      // Only the widget is cleared here; appBean.installed keeps whatever value it had.
      cb.setChecked(false);
    }
  }

  /**
   * Example: two selected apps of sizes 1024 and 2048 give totalNum 2 and totalSize 3072, which
   * formatFileSize turns into text; both fill MessageFormat arguments 0 and 1 of the
   * essential_install_msg pattern. With nothing selected the values are 0 and 0.
   */
  final String buildInstallMessage() {
    ArrayList<AppInfo> chekedApps = getSelectedApps();
    int totalNum = chekedApps.size();
    double totalSize = 0;
    for (AppInfo app : chekedApps) {
      totalSize += app.installPackageSize;
    }
    return MessageFormat.format(DianjinbibeiApplication.getStringRes(R.string.essential_install_msg), totalNum, FormatUtil.formatFileSize(totalSize));
  }

  /**
   * Labels only statuses 0 (installed), 3 (downloading) and 6 (installing); every other status
   * gives an empty string.
   */
  private String statusText(int status) {
    String statusText = "";
    switch (status) {
      case 0:
        statusText = "已安装";
        break;
      case 3:
        statusText = "下载中";
        break;
      case 6:
        statusText = "安装中";
        break;
    }
    return statusText;
  }

  public AppInfo getAppAt(int position) {
    return items.get(position);
  }

  /**
   * Builds a fresh list on each call, in adapter order, so the result follows the current
   * installed flags with nothing cached.
   */
  public ArrayList<AppInfo> getSelectedApps() {
    ArrayList<AppInfo> checkedApps = new ArrayList<AppInfo>();
    for (AppInfo app : items) {
      if (app.installed) {
        checkedApps.add(app);
      }
    }
    return checkedApps;
  }

  /**
   * The given list is stored as is, so later changes to it show through the adapter.
   */
  public void setApps(ArrayList<AppInfo> apps) {
    this.items = apps;
    totalText.setText(buildInstallMessage());
  }

  @Override
  public int getCount() {
    // A null list counts as zero rows.
    return items == null ? 0 : items.size();
  }

  @Override
  public Object getItem(int position) {
    return getAppAt(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids are not stable across setApps.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final AppInfo appBean = getAppAt(position);
    AppItemHolder holder = null;
    // 为了方式重复创建 节约资源
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.essential_app_list_item, null);
      holder = new AppItemHolder();
      holder.nameText = (TextView) convertView.findViewById(R.id.app_name);
      holder.sizeText = (TextView) convertView.findViewById(R.id.app_size);
      holder.stateText = (TextView) convertView.findViewById(R.id.essential_app_state);
      holder.checkBox = (CheckBox) convertView.findViewById(R.id.essential_app_select);
      // The single shared listener is attached only when a row is created; it finds its app
      // through the checkbox tag reset on every bind below.
      holder.checkBox.setOnClickListener(checkListener);
      holder.iconImage = (ImageView) convertView.findViewById(R.id.app_icon);
      convertView.setTag(holder);
    } else {
      holder = (AppItemHolder) convertView.getTag();
    }
    int status = AppStateChecker.checkAppStatus(appBean);
    // 赋值
    holder.nameText.setText((position + 1) + "." + appBean.appName);
    holder.sizeText.setText(FormatUtil.formatFileSize(appBean.installPackageSize));
    holder.stateText.setText(statusText(status));
    // Must be reset on every bind, or a recycled checkbox would point the listener at the app from
    // its previous position.
    holder.checkBox.setTag(appBean);
    // Falls back to the bundled default image whenever the cache call returns null.
    Bitmap appIcon = BitmapCache.getInstance().loadRecycledCopy(appBean.iconUrl);
    if (appIcon != null) {
      holder.iconImage.setImageBitmap(appIcon);
    } else {
      holder.iconImage.setImageResource(R.drawable.boutique_defalut_img);
    }
    // Runs after the tag is set and always calls setChecked, so a recycled box never keeps the
    // previous row's tick.
    updateCheckBox(holder.checkBox, appBean);
    return convertView;
  }

}
