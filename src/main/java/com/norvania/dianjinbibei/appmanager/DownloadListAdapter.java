/*
 * Feeds an expandable list with two fixed groups of download tasks from DownloadManager: group 0
 * holds unfinished tasks and group 1 finished ones. Both lists are fetched again on each
 * getGroupCount call, so notifyDataSetChanged picks up added or removed tasks. Each row is a
 * DownloadItemView tagged with its task and with its ChildViewHolder. The update methods find a
 * visible row by that task tag and patch its views in place. For status 5, which
 * DownloadTaskListener sends on completion, they refresh the whole list instead.
 */
package com.norvania.dianjinbibei.appmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.appmanager.download.DownloadTask;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.InstallingAppList;
import com.norvania.dianjinbibei.bean.WaitingInstallList;
import com.norvania.dianjinbibei.cache.AppStateChecker;
import com.norvania.dianjinbibei.cache.BitmapCache;
import com.norvania.dianjinbibei.cache.FormatUtil;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.downloader.core.DataObserverRegistry;

import java.text.MessageFormat;
import java.util.ArrayList;

public class DownloadListAdapter extends BaseExpandableListAdapter {
	Context context;
	/**
	 * Shared by every row; DownloadPage is passed in here and tells the views apart by id.
	 */
	View.OnClickListener clickListener;

	/**
	 * Searched with findViewWithTag to reach the row currently bound to a task; only rows attached
	 * to the list can be found.
	 */
	private ExpandableListView listView;

	/**
	 * Replaced, not mutated, on each getGroupCount call; child positions index these fetched
	 * lists.
	 */
	private ArrayList<DownloadTask> downloadedList;
	private ArrayList<DownloadTask> downloadingList;

	public DownloadListAdapter(Context context, ExpandableListView listView,
			View.OnClickListener clickListener) {
		this.context = context;
		this.listView = listView;
		this.clickListener = clickListener;
		this.downloadedList = DownloadManager.getInstance().getFinishedTasks();
		this.downloadingList = DownloadManager.getInstance().getUnfinishedTasks();
	}

	/**
	 * Searches only the unfinished list, so a finished task's URL, a null URL or an empty URL all
	 * give -1. Example: with unfinished URLs [a, b], the URL b gives 1.
	 */
	public int findPositionByUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			for (int i = 0; i < downloadingList.size(); i++) {
				if (url.equals(downloadingList.get(i).getUrl())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Group 0 maps to the unfinished list and any other group to the finished one. An out-of-range
	 * position is caught: the adapter is told to refresh and null is returned, so callers must
	 * handle null.
	 */
	public DownloadTask getBean(int groupPosition, int childPosition) {
		DownloadTask bean = null;
		try {
			if (groupPosition == 0) {
				bean = downloadingList.get(childPosition);
			} else {
				bean = downloadedList.get(childPosition);
			}
		} catch (Exception e) {
			notifyDataSetChanged();
		}
		return bean;
	}

	/**
	 * Stores the status in appInfo even when no row matches. Only 3 and 4 repaint the row: 3 shows
	 * the pause icon and 4 the start icon with the resume text. Other values leave the row's views
	 * as they are.
	 */
	public void updateItemStatus(AppInfo appInfo, int status) {
		int position = findPositionByUrl(appInfo.downloadUrl);
		appInfo.state = status;
		DownloadItemView childView = null;

		if (position != -1) {
			// Matched against the task tag that getChildView sets each time it binds a row.
			childView = (DownloadItemView) listView
					.findViewWithTag(getBean(0, position));

			if (childView != null) {
				ChildViewHolder holder = (ChildViewHolder) childView
						.getTag(R.layout.download_item);
				if (status == 3) {
					holder.actionButton.setImageResource(R.drawable.pause);
					holder.statusMessageView.setText("下载中");
					holder.stateTextView.setText("暂停");
				} else if (status == 4) {
					holder.actionButton.setImageResource(R.drawable.start);
					holder.statusMessageView.setText("暂停中");
					holder.stateTextView.setText("继续");
				}
			}

			// Status 5 refreshes the whole list instead, whether or not a row is visible.
			if (status == 5) {
				notifyDataSetChanged();
			}

		}
	}

	/**
	 * Stores progress and total size on the task, so a later rebind shows them, then repaints the
	 * visible row if one exists.
	 */
	public void updateProgress(String url, float percentage, long totalSize) {
		int position = findPositionByUrl(url);
		if (position != -1) {
			DownloadTask bean = getBean(0, position);
			if (bean != null) {
				bean.setProgress(percentage);
				bean.info.installPackageSize = totalSize;
			}

			DownloadItemView childView = (DownloadItemView) listView
					.findViewWithTag(bean);
			if (childView != null) {
				Logger.error("updateProgress", "childView != null");
				ChildViewHolder holder = (ChildViewHolder) childView
						.getTag(R.layout.download_item);
				holder.progressView.setProgress(percentage);
				// Remaining size is totalSize*(100-percentage)/100. Example: 2,000,000 bytes at 25
				// percent gives 1,500,000 before formatting.
				holder.remainView
						.setText(FormatUtil.formatFileSize(totalSize
								* (100.0F - percentage) / 100.0F));
			} else {
				Logger.error("updateProgress", "childView == null");
				
			}
		}
	}

	/**
	 * Like updateItemStatus, but keyed by the URL from download callbacks, and it writes the
	 * status into the task's own AppInfo. A row that is off screen only gets the stored state;
	 * getChildView later builds its labels from the registry status.
	 */
	public void updateDownloadStatus(String url, int status) {
		Logger.error("updateDownloadStatus", "-------------start---------------------");
		int position = findPositionByUrl(url);
		Logger.error("updateDownloadStatus", "position="+position);
		DownloadItemView childView = null;

		if (position != -1) {
			DownloadTask bean = getBean(0, position);
			if (bean != null) {
				AppInfo appBean = bean.info;
				appBean.state = status;
				Logger.error("updateDownloadStatus",appBean.appName+"---appBean.status ="+appBean.state);
				childView = (DownloadItemView) listView.findViewWithTag(bean);

				if (childView != null) {
					Logger.error("updateDownloadStatus", "childView != null");
					ChildViewHolder holder = (ChildViewHolder) childView
							.getTag(R.layout.download_item);
					if (status == 3) {
						holder.actionButton.setImageResource(R.drawable.pause);
						holder.statusMessageView.setText("下载中");
						holder.stateTextView.setText("暂停");
					} else if (status == 4) {
						holder.actionButton.setImageResource(R.drawable.start);
						holder.statusMessageView.setText("暂停中");
						holder.stateTextView.setText("继续");
					}
				} else {
					Logger.error("updateDownloadStatus", "childView == null");
					
				}

			} else {
				Logger.error("updateDownloadStatus", "downloadBean == null");
				
			}

			// Completion re-reads both lists, so group membership and header counts follow.
			if (status == 5) {
				notifyDataSetChanged();
			}
		}
		Logger.error("updateDownloadStatus", "-----------------end-----------------");
	}

	public Object getChild(int groupPosition, int childPosition) {
		return getBean(groupPosition, childPosition);
	}

	/**
	 * Every child shares id 0, which matches hasStableIds returning false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * The view type is the group index, giving the two types declared below, so a recycled view is
	 * only reused within the same group.
	 */
	public int getChildType(int groupPosition, int childPosition) {
		return groupPosition;
	}

	public int getChildTypeCount() {
		return 2;
	}

	/**
	 * Reuses a recycled row and its holder when one is offered, or else builds both. The holder is
	 * stored under the download_item key so it stays apart from the plain tag, which carries the
	 * task.
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		DownloadItemView itemView = null;
		ChildViewHolder holder = null;
		if (convertView == null) {
			holder = new ChildViewHolder();
			itemView = new DownloadItemView(this, context, holder);
			itemView.setTag(R.layout.download_item, holder);
		} else {
			itemView = (DownloadItemView) convertView;
			holder = (ChildViewHolder) itemView.getTag(R.layout.download_item);
		}

		// group 0 holds unfinished downloads, group 1 finished ones
		boolean isDownloaded = groupPosition != 0;

		// Both sections exist in every row, and visibility picks the one that matches the group.
		holder.downloadedView.setVisibility(!isDownloaded ? View.GONE
				: View.VISIBLE);
		holder.downloadingView.setVisibility(!isDownloaded ? View.VISIBLE
				: View.GONE);

		DownloadTask bean = getBean(groupPosition, childPosition);

		// Set before the null check, so a row bound to a stale position carries a null tag and the
		// update methods no longer find it under its old task.
		itemView.setTag(bean);

		if (bean != null) {
			holder.downloadedView.setTag(bean);
			holder.downloadingView.setTag(bean);
			holder.actionButton.setTag(bean);
			if (!isDownloaded) {
				holder.nameView.setText(bean.getAppName());
				holder.progressView.setProgress(bean.progress);

				// Same remaining-size formula as updateProgress, computed from the stored progress
				// so a rebound row matches the last update.
				holder.remainView.setText(FormatUtil.formatFileSize(bean
						.info.installPackageSize
						* (100.0F - bean.progress) / 100.0));

				// Running and waiting tasks both count as active and get the pause control.
				// Any other value shows the resume control.
				boolean isActive = DataObserverRegistry.getInstance().getStatus(bean.getUrl()) == DataObserverRegistry.STATUS_RUNNING ||
						DataObserverRegistry.getInstance().getStatus(bean.getUrl()) == DataObserverRegistry.STATUS_WAITING;
				holder.statusMessageView.setText(isActive ? "下载中" : "暂停中");

				boolean isDownloading = DataObserverRegistry.getInstance().getStatus(bean.getUrl()) == DataObserverRegistry.STATUS_RUNNING;
				boolean isWaiting = DataObserverRegistry.getInstance().getStatus(bean.getUrl()) == DataObserverRegistry.STATUS_WAITING;
				Logger.error("getChildView", "appName="+bean.info.appName+"isDownloading="+isDownloading+"---isWaiting"+isWaiting);
				if (isActive) {
					holder.actionButton.setImageResource(R.drawable.pause);
					holder.stateTextView.setText("暂停");
				} else {
					holder.actionButton.setImageResource(R.drawable.start);
					holder.stateTextView.setText("继续");
				}
			} else {
				holder.downloadTitleView.setText(bean.getAppName());
				holder.infoView.setText(bean.getInfo().getVersionText());
				// A checker status of 0 gets the open control. Any other value shows install,
				// marked as in progress when the URL is in the installing or waiting-install list.
				int status = AppStateChecker.checkAppStatus(bean.getInfo());
				boolean isOpen = status == 0;
				
				holder.actionButton.setImageResource(isOpen ? R.drawable.open
						: R.drawable.install);
				
				if (isOpen) {
					holder.actionButton.setImageResource(R.drawable.open);
					holder.stateTextView.setText("打开");
				} else {
					if (InstallingAppList.getInstance().isInstalling(bean.getUrl())
							|| WaitingInstallList.getInstance().isWaiting(bean.getUrl())) {
						holder.actionButton.setImageResource(R.drawable.install_sel);
						holder.stateTextView.setText("安装中");
					} else {
						holder.actionButton
								.setImageResource(R.drawable.install);
						holder.stateTextView.setText("安装");
					}
				}
			}

			// Only the cache is consulted; on a miss the default image shows until the row is
			// bound again.
			Bitmap image = BitmapCache.getInstance().loadRecycledCopy(bean.getInfo().iconUrl);
			if (image != null) {
				holder.iconView.setImageBitmap(image);
			} else {
				holder.iconView.setImageResource(R.drawable.boutique_defalut_img);
			}
		}
		return itemView;
	}

	public int getChildrenCount(int groupPosition) {
		return groupPosition == 0 ? downloadingList.size()
				: downloadedList.size();
	}

	public Object getGroup(int groupPosition) {
		return null;
	}

	/**
	 * Fetches both lists from DownloadManager again before reporting the fixed count of two.
	 * Refreshes pick up new data here, and child positions are valid only against these lists.
	 */
	public int getGroupCount() {
		downloadedList = DownloadManager.getInstance().getFinishedTasks();
		downloadingList = DownloadManager.getInstance().getUnfinishedTasks();
		return 2;
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	/**
	 * Inflates a new header on each call and ignores convertView. The title carries the group's
	 * current child count; for example, three unfinished tasks give the first header the count 3.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View groupView = LayoutInflater.from(context).inflate(
				R.layout.download_group_item, null);
		GroupViewHolder holder = new GroupViewHolder();
		holder.titleView = ((TextView) groupView
				.findViewById(R.id.download_group_item_title));
		groupView.setTag(holder);
		if (groupPosition == 0) {
			holder.titleView.setText(MessageFormat.format("下载中({0})",
					new Object[] { Integer.valueOf(getChildrenCount(0)) }));
		} else if (holder != null && holder.titleView != null) {
			holder.titleView.setText(MessageFormat.format("已下载({0})",
					new Object[] { Integer.valueOf(getChildrenCount(1)) }));
		}

		return groupView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Rows are never selectable; clicks arrive only through the listeners that DownloadItemView
	 * attaches.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
