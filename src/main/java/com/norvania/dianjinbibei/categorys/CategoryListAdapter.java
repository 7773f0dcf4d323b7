/*
 * Backs the category app list. Each row shows its rank and name, a sub line that depends on the
 * display mode, the package size, an icon from BitmapCache, and a ProgressButton. Each row view is
 * tagged with its AppInfo, so updateProgress and updateState find the index with findPosition and
 * then the view with findViewWithTag. displayMode, which the load callback sets, picks the sub
 * line and whether the rating bar shows.
 */
package com.norvania.dianjinbibei.categorys;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.norvania.dianjinbibei.widget.XListView;

import java.text.MessageFormat;
import java.util.HashMap;

public class CategoryListAdapter extends BaseAdapter {

	/**
	 * The load callback replaces this on a first page and merges into it on later pages; getCount
	 * treats null as empty.
	 */
	public AlbumBean appList;
	Context context;
	public int displayMode;
	private XListView listView;

	View.OnClickListener clickListener;

	/**
	 * Maps a display mode to the string resource used as a MessageFormat pattern; modes 1 and 5
	 * never look it up.
	 */
	private HashMap<Integer, Integer> typeLabelMap;

	public CategoryListAdapter(Context context, AlbumBean appList,
			XListView listView, View.OnClickListener clickListener, int displayType) {
		this.context = context;
		this.appList = appList;
		this.listView = listView;
		this.clickListener = clickListener;
		displayMode = displayType;
		initLabelMap();
	}

	private void initLabelMap() {
		typeLabelMap = new HashMap<Integer, Integer>();
		typeLabelMap
				.put(4, R.string.category_download);
		typeLabelMap
				.put(3, R.string.category_download_a_week);
		typeLabelMap
				.put(0, R.string.category_download);
		typeLabelMap
				.put(2, R.string.category_comment);
	}

	private void bindSubText(TextView userText, AppInfo bean) {
		// Example: mode 3 formats the category_download_a_week pattern with the weekly count, and
		// mode 1 hides the line. A mode without its own case, such as 0, falls back to the total
		// download count.
		switch (displayMode) {
		case 1:
			userText.setVisibility(View.GONE);
			break;
		case 2:
			userText.setText(MessageFormat.format(
					context.getString(typeLabelMap.get(displayMode)),
					bean.commentCount));
			userText.setVisibility(View.VISIBLE);
			break;
		case 3:
			userText.setText(MessageFormat.format(
					context.getString(typeLabelMap.get(displayMode)),
					FormatUtil.formatCount(bean.weekDownloadCount)));
			userText.setVisibility(View.VISIBLE);
			break;
		case 4:
			userText.setText(MessageFormat.format(
					context.getString(typeLabelMap.get(displayMode)),
					FormatUtil
							.formatCount(bean.downloadCount)));
			userText.setVisibility(View.VISIBLE);
			break;
		case 5:
			userText.setText(bean.lastUpdateDate);
			userText.setVisibility(View.VISIBLE);
			break;
		default:
			userText.setText(MessageFormat.format(
					context.getString(typeLabelMap.get(0)),
					FormatUtil.formatCount(bean.downloadCount)));
			userText.setVisibility(View.VISIBLE);
			break;
		}
	}

	public int findPosition(String downloadUrl) {
		if (!TextUtils.isEmpty(downloadUrl)) {
			// Scans under a lock on appList and returns the first index whose downloadUrl equals
			// the URL, or -1 when none matches or the URL is empty.
			synchronized (appList) {
				for (int i = 0; i < appList.size(); i++) {
					if (downloadUrl.equals(appList.items.get(i).downloadUrl)) {
						return i;
					}
				}
				return -1;
			}
		}
		return -1;
	}

	public void setDisplayMode(int displayType) {
		displayMode = displayType;
	}

	public void setListView(XListView listView) {
		this.listView = listView;
	}

	public void updateProgress(String url, float progress) {
		int index = findPosition(url);
		// Off-screen rows have no view with this tag, so they are skipped; getView reads the
		// task's progress when they are bound again.
		if (index != -1) {
			CategoryListItemView itemView = (CategoryListItemView) listView
					.findViewWithTag(getBean(index));
			if (itemView != null) {
				CategoryListViewHolder holder = (CategoryListViewHolder) itemView
						.getHolder();
				holder.downloadButton.setProgress(progress);
			}
		}
	}

	public void updateState(String url, int status) {
		int index = findPosition(url);
		if (index != -1) {
			CategoryListItemView itemView = (CategoryListItemView) listView
					.findViewWithTag(getBean(index));
			if (itemView != null) {
				CategoryListViewHolder holder = (CategoryListViewHolder) itemView
						.getHolder();
				holder.downloadButton.setStates(status);

				// The state is written to the list bean and to the button's tagged bean; getView
				// tags the button with that same bean.
				AppInfo bean = getBean(index);
				bean.state = status;

				AppInfo appBean = (AppInfo) holder.downloadButton
						.getTag();
				appBean.state = status;
			}
		}
	}

	public AppInfo getBean(int position) {
		return appList.getItems().get(position);
	}

	@Override
	public int getCount() {
		return appList == null ? 0 : appList.size();
	}

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryListViewHolder holder;
		if (convertView == null) {
			holder = new CategoryListViewHolder();
			convertView = new CategoryListItemView(this, context, holder);
		} else {
			holder = (CategoryListViewHolder) ((CategoryListItemView) convertView)
					.getHolder();
		}
		AppInfo appBean = getBean(position);
		// The row tag is the bean itself, which is what updateProgress and updateState search for.
		convertView.setTag(appBean);
		holder.downloadButton.setTag(appBean);

		// The state is recomputed on every bind, and the progress comes from the matching download
		// task, or 0 when there is none.
		holder.downloadButton.setStates(AppStateChecker
				.checkAppStatus(appBean));
		DownloadTask downloadBean = DownloadManager.getInstance().findTask(
				appBean.downloadUrl);

		Logger.error(
				"getView",
				(new StringBuilder("bean--name=")).append(appBean.appName)
						.append("---downloadBean == null")
						.append(downloadBean == null).toString());
		holder.downloadButton
				.setProgress(downloadBean != null ? downloadBean.getProgress()
						: 0.0F);
		// The bean is stored under a layout-id key so the page's click handler can read it for the
		// detail area.
		holder.detailLayout.setTag(R.layout.category_list_item, appBean);

		holder.nameText.setText((new StringBuilder()).append(position + 1)
				.append(".").append(appBean.appName).toString());

		bindSubText(holder.infoText, appBean);
		holder.sizeText.setText(MessageFormat.format(context
				.getString(R.string.category_app_size),
				FormatUtil.formatFileSize(appBean.installPackageSize)));

		Bitmap bitmap = BitmapCache.getInstance().loadRecycledCopy(appBean.iconUrl);
		// Only mode 1 shows the rating bar, and grade must then parse as a float.
		if (displayMode != 1) {
			holder.ratingBar.setVisibility(View.GONE);
		} else {
			holder.ratingBar.setVisibility(View.VISIBLE);
			holder.ratingBar.setRating(Float.parseFloat(appBean.grade));
		}

		if (bitmap != null) {
			holder.icon.setImageBitmap(bitmap);
		} else {
			holder.icon.setImageResource(R.drawable.boutique_defalut_img);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
