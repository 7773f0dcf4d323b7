/*
 * Feeds a pinned-header list where each section is one category of EssentialAppsBean and each row
 * shows two apps side by side. getRowCountInSection derives rows from the category's app count,
 * bindRow maps row r to app indices 2r and 2r+1, and bindAppInfo fills each half, looking up
 * AppStateChecker's status in statusLabels for the button text. One click listener receives clicks
 * on both buttons, both detail areas and the row, and the tags set during binding carry the
 * AppInfo for it. updateAppStatus lets download listeners change one app's state and redraw.
 */
package com.norvania.dianjinbibei;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.EssentialAppsBean;
import com.norvania.dianjinbibei.cache.AppStateChecker;
import com.norvania.dianjinbibei.cache.BitmapCache;
import com.norvania.dianjinbibei.cache.FormatUtil;
import com.norvania.dianjinbibei.widget.pinnedheaderlistview.PinnedSectionAdapter;

import java.util.ArrayList;

/**
 * SectionAdapter 必备应用Adapter
 */
public class EssentialSectionAdapter extends PinnedSectionAdapter {

  /**
   * 一行列数（分成一列还是两列）
   */
  private final int columnCount = 2;
  /**
   * Must be non-null before the list asks for counts; setData swaps it without redrawing.
   */
  private EssentialAppsBean data;
  private Context context;
  private View.OnClickListener clickListener;
  /**
   * Maps status codes to download button text; SparseArray.get returns null for a code missing
   * from the map.
   */
  private SparseArray<String> statusLabels;

  public EssentialSectionAdapter(Context context, EssentialAppsBean data, android.view.View.OnClickListener clickListener) {
    this.context = context;
    this.data = data;
    this.clickListener = clickListener;
    initStatusLabels();
  }

  /**
   * The status is recomputed on every bind; the AppInfo tag on downloadView tells the click
   * listener which app the button belongs to.
   */
  private void bindAppInfo(AppInfo appBean, TextView appName, TextView appSize, TextView downloadView, ImageView appIcon) {
    int state = AppStateChecker.checkAppStatus(appBean);// 获得应用状态
    downloadView.setTag(appBean);
    downloadView.setText(statusLabels.get(state)); // 将状态显示到下载按钮上
    appName.setText(appBean.appName);
    appSize.setText(FormatUtil.formatFileSize(appBean.installPackageSize));
    // Falls back to the default image when the cache call returns null.
    Bitmap loadingBitmap = BitmapCache.getInstance().loadThumbnailWithFallback(appBean.iconUrl);
    if (loadingBitmap != null) {
      appIcon.setImageBitmap(loadingBitmap);
    } else {
      appIcon.setImageResource(R.drawable.boutique_defalut_img);
    }
  }

  // 显示并绑定右边的数据
  private void bindAppPair(AppInfo rightBean, EssentialItemHolder holder) {
    setItemVisibility(holder, View.VISIBLE);
    bindAppInfo(rightBean, holder.rightName, holder.rightSize, holder.rightDownload, holder.rightIcon);
  }

  /**
   * Changes only the four right-hand widgets; rightDetail stays visible, and bindRow sets its tag
   * and background separately.
   */
  private void setItemVisibility(EssentialItemHolder holder, int isVisible) {
    holder.rightName.setVisibility(isVisible);
    holder.rightSize.setVisibility(isVisible);
    holder.rightDownload.setVisibility(isVisible);
    holder.rightIcon.setVisibility(isVisible);
  }

  // 每一行的逻辑处理中就不在区分position是奇数或偶数了，直接根据columnCount设置每一列的数据或信息
  private void bindRow(EssentialItemHolder holder, int section, int position) {
    // The left app is at index row times columnCount, so row 1 starts at app 2.
    AppInfo leftBean = getApp(section, position * columnCount);
    holder.leftDetail.setTag(leftBean); // 记录当前条目信息

    AppInfo rightBean = null;
    // 如果不是最后一行，或者最后一行数据有两个，则需要处理右边的数据
    if ((position != getRowCountInSection(section) - 1)
        || (position == getRowCountInSection(section) - 1 && data.getAppCount(section) % 2 == 0)) {
      rightBean = getApp(section, position * columnCount + 1);
    }

    bindAppInfo(leftBean, holder.leftName, holder.leftSize, holder.leftDownload, holder.leftIcon);

    if (rightBean != null) {
      holder.rightDetail.setTag(rightBean);
      holder.rightDetail.setBackgroundResource(R.color.setting_menu_item_bg);
      bindAppPair(rightBean, holder);
    } else {
      // An empty right half gets a null tag and a white background, so clicks on it carry no app.
      holder.rightDetail.setTag(null);
      holder.rightDetail.setBackgroundResource(android.R.color.white);
      setItemVisibility(holder, View.GONE);
    }
  }

  /**
   * Codes 0 to 6 give open, download, upgrade, downloading, resume, install and installing.
   */
  private void initStatusLabels() { // 应用状态对应的按钮文字
    statusLabels = new SparseArray<String>();
    statusLabels.put(2, "升级");
    statusLabels.put(1, "下载");
    statusLabels.put(3, "下载中");
    statusLabels.put(0, "打开");
    statusLabels.put(5, "安装");
    statusLabels.put(4, "继续");
    statusLabels.put(6, "安装中");
  }

  @Override
  public int getSectionCount() {
    return data.getCategoryCount();
  }

  @Override
  public int getRowCountInSection(int sectionIndex) {
    // Rounds up for two columns: 5 apps give 5/2 + 5%2 = 2 + 1 = 3 rows, and 4 apps give 2 + 0 =
    // 2.
    return (data.getAppCount(sectionIndex) / columnCount) + (data.getAppCount(sectionIndex) % columnCount);
  }

  @Override
  public long getChildId(int sectionIndex, int rowIndex) {
    // The row index serves as the id.
    return rowIndex;
  }

  @Override
  public Object getChild(int sectionIndex, int rowIndex) {
    // Uses rowIndex directly as the app's index within the category.
    return getApp(sectionIndex, rowIndex);
  }

  @Override
  public View getChildView(int sectionIndex, int rowIndex, View contentView, ViewGroup parent) {
    EssentialItemHolder holder;
    // Listeners are attached only when a row is inflated; recycled rows keep them.
    if (contentView == null) {
      holder = new EssentialItemHolder();
      contentView = LayoutInflater.from(context).inflate(R.layout.essential_list_item, null);
      // Title Icon
      holder.leftIcon = (ImageView) contentView.findViewById(R.id.left_app_icon_img);
      holder.rightIcon = (ImageView) contentView.findViewById(R.id.right_app_icon_img);
      // Title Text
      holder.leftName = (TextView) contentView.findViewById(R.id.left_app_name_text);
      holder.rightName = (TextView) contentView.findViewById(R.id.right_app_name_text);
      // 下载按钮
      holder.leftDownload = (TextView) contentView.findViewById(R.id.left_download_text);
      holder.rightDownload = (TextView) contentView.findViewById(R.id.right_download_text);
      holder.leftDownload.setOnClickListener(clickListener);
      holder.rightDownload.setOnClickListener(clickListener);
      // 大小显示
      holder.leftSize = (TextView) contentView.findViewById(R.id.left_app_size);
      holder.rightSize = (TextView) contentView.findViewById(R.id.right_app_size);
      holder.leftDetail = (LinearLayout) contentView.findViewById(R.id.to_left_detail);
      holder.rightDetail = (LinearLayout) contentView.findViewById(R.id.to_right_detail);

      holder.leftDetail.setOnClickListener(clickListener);
      holder.rightDetail.setOnClickListener(clickListener);
      // The whole row also reports clicks to the same listener, and its tag is the holder rather
      // than an AppInfo.
      contentView.setOnClickListener(clickListener);

      contentView.setTag(holder);
    } else {
      holder = (EssentialItemHolder) contentView.getTag();
      // Recycled rows reset the left icon's background; the image itself is set again in
      // bindAppInfo.
      holder.leftIcon.setBackgroundResource(R.drawable.boutique_defalut_img);
    }
    bindRow(holder, sectionIndex, rowIndex);
    return contentView;
  }

  @Override
  public View getHeaderView(int sectionIndex, View contentView, ViewGroup parent) {
    // Header views are reused, and only the title text is rebound.
    if (contentView == null) {
      contentView = LayoutInflater.from(context).inflate(R.layout.essential_section_item, null);
    }
    TextView mTextView = (TextView) contentView.findViewById(R.id.textItem);
    // Titles are taken by position, so getCategoryNames must list categories in the same order as
    // getAppsByCategory, which getApp indexes the same way.
    mTextView.setText(this.data.getCategoryNames().valueAt(sectionIndex));
    return contentView;
  }

  public AppInfo getApp(int section, int position) {
    return data.getAppsByCategory().valueAt(section).get(position);
  }

  public EssentialAppsBean getData() {
    return data;
  }

  public void setData(EssentialAppsBean data) {
    this.data = data;
  }

  /**
   * Scans every category and stops at the first app whose downloadUrl equals the key, so of
   * duplicate URLs only the first is updated. An empty or null key changes nothing, and a redraw
   * happens only when a match is found.
   */
  public void updateAppStatus(String downloadUrl, int state) {
    for (int i = 0; i < this.data.getAppsByCategory().size(); i++) {
      ArrayList<AppInfo> appInfos = this.data.getAppsByCategory().valueAt(i);
      for (AppInfo app : appInfos) {
        if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.equals(app.downloadUrl)) {
          app.state = state;
          this.notifyDataSetChanged();
          return;
        }
      }
    }
  }
}
