/*
 * Shows the apps of an AlbumBean as a ranked list where each row has an icon, a name, info text, a
 * size and a ProgressButton for downloading. getView builds each row and tags it with its AppInfo.
 * Download callbacks then call updateProgress and updateState with a download URL. Those methods
 * find the item's index by that URL and reach the matching visible row through the tag, so that
 * single row updates without rebuilding the list. Rows and the callbacks share one ViewHolder,
 * stored on the row under the R.layout.appmanager_update_page key.
 */
package com.norvania.dianjinbibei.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.appmanager.download.DownloadTask;
import com.norvania.dianjinbibei.bean.AlbumBean;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.cache.AppStateChecker;
import com.norvania.dianjinbibei.cache.BitmapCache;
import com.norvania.dianjinbibei.cache.FormatUtil;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.widget.ProgressButton;
import com.norvania.dianjinbibei.widget.XListView;

import java.text.MessageFormat;

public class AppListAdapter extends BaseAdapter {
	private Context context;
	private View.OnClickListener itemClickListener;
	private XListView listView;
	/**
	 * Public and replaceable from outside; findPosition locks on this object while scanning it.
	 */
	public AlbumBean appList;

	public AppListAdapter(Context context, XListView listView, AlbumBean appList, View.OnClickListener itemClickListener) {
		this.context = context;
		this.listView = listView;
		this.appList = appList;
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Scans the items in order and returns the index of the first one whose downloadUrl equals the
	 * argument, or -1 when the URL is null or empty or nothing matches; holding the lock on
	 * appList keeps the size check and get() consistent with other code that locks on it.
	 */
	public int findPosition(String appDownloadUrl) {
		if (!TextUtils.isEmpty(appDownloadUrl)) {
			synchronized (appList) {
				for (int i = 0; i < appList.size(); i++) {
					if (appDownloadUrl.equals(appList.items.get(i).downloadUrl)) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	public AppInfo getAppBean(int position) {
		return appList.getItems().get(position);
	}

	/**
	 * Rows that are off screen or recycled carry no tag for the item, so findViewWithTag returns
	 * null and the progress is simply dropped; getView restores the current progress from the
	 * DownloadTask when that row is shown again.
	 */
	public void updateProgress(String url, float progress) {
		final int position = findPosition(url);
		if (position != -1) {
			View v = listView.findViewWithTag(getAppBean(position));
			if (v != null) {
				ViewHolder holder = (ViewHolder) v.getTag(R.layout.appmanager_update_page);
				holder.downloadButton.setProgress(progress);
			}
		}
	}

	/**
	 * The item's state field is only written when its row is visible; otherwise getView later
	 * recomputes the status through AppStateChecker.
	 */
	public void updateState(String url, int stat) {
		final int position = findPosition(url);
		if (position != -1) {
			View v = listView.findViewWithTag(getAppBean(position));
			if (v != null) {
				ViewHolder holder = (ViewHolder) v.getTag(R.layout.appmanager_update_page);
				holder.downloadButton.setStates(stat);
				getAppBean(position).state = stat;
			}
		}
	}

	@Override
	public int getCount() {
		return appList == null ? 0 : appList.size();
	}

	@Override
	public Object getItem(int position) {
		return getAppBean(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows wire both the row and its button to the same click listener, which tells them
		// apart through the AppInfo tag each one carries.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.boutique_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.boutique_list_app_icon_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.boutique_list_app_name_text);
			holder.infoText = (TextView) convertView.findViewById(R.id.boutique_list_app_info_text);
			holder.downloadButton = (ProgressButton) convertView.findViewById(R.id.boutique_download_but);
			holder.sizeText = (TextView) convertView.findViewById(R.id.boutique_list_app_size);
			holder.downloadButton.setOnClickListener(itemClickListener);
			convertView.setOnClickListener(itemClickListener);
			// Stored under a resource-id key because the plain tag is taken by the AppInfo;
			// updateProgress and updateState read the holder back with this same key.
			convertView.setTag(R.layout.appmanager_update_page, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.layout.appmanager_update_page);
		}

		AppInfo appBean = getAppBean(position);
		// The plain tag must be the current AppInfo, because updateProgress and updateState locate
		// the row with findViewWithTag on that object.
		convertView.setTag(appBean);
		holder.downloadButton.setTag(appBean);
		int status = AppStateChecker.checkAppStatus(appBean);
		holder.downloadButton.setStates(status);
		DownloadTask task = DownloadManager.getInstance().findTask(appBean.downloadUrl);
		// A URL with no DownloadTask shows zero progress, so a recycled row never keeps the bar of
		// the app it showed before.
		float progress = (task == null) ? 0 : task.getProgress();
		holder.downloadButton.setProgress(progress);
		convertView.setTag(R.layout.boutique_list_item, appBean);
		convertView.setTag(appBean);

		// The 0-based position becomes a 1-based rank, so position 0 with the name "Foo" shows
		// "1.Foo".
		holder.nameText.setText((position + 1) + "." + appBean.appName);
		holder.infoText.setText(appBean.getDownloadText());
		holder.sizeText.setText(MessageFormat.format(context.getString(R.string.category_app_size), FormatUtil.formatFileSize(appBean.installPackageSize)));

		// Only an icon already in BitmapCache is used; otherwise the default drawable is set so a
		// recycled row doesn't keep an old icon.
		Bitmap icon = BitmapCache.getInstance().loadRecycledCopy(appBean.iconUrl);
		if (icon != null) {
			holder.icon.setImageBitmap(icon);
		} else {
			holder.icon.setImageResource(R.drawable.boutique_defalut_img);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		Logger.log("run", ".....");
	}
}
