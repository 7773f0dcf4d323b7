/*
 * Backs the updatable-apps list with a list of AppInfoHolder entries supplied by the caller, and
 * lets download callbacks update single rows in place without rebinding the whole list. A row is
 * found first by download URL through indexOfUrl, then its visible view by searching the list view
 * for the holder object, which getView sets as the row's default tag. The UpdateViewHolder sits
 * under the keyed tag boutique_gallery_item and the AppInfo on the download button's tag, so
 * updateState can also write the new state into the model.
 */
package com.norvania.dianjinbibei.appmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.appmanager.download.DownloadTask;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.AppInfoHolder;
import com.norvania.dianjinbibei.cache.AppStateChecker;
import com.norvania.dianjinbibei.cache.BitmapCache;
import com.norvania.dianjinbibei.widget.ProgressButton;

import java.util.ArrayList;

public class UpdateListAdapter extends BaseAdapter
{

	private Context context;

	private ListView listView;

	/**
	 * This is the same list object the caller passed, not a copy; indexOfUrl locks on it while
	 * searching.
	 */
	public ArrayList<AppInfoHolder> updateList;

	private View.OnClickListener clickListener;

	public UpdateListAdapter(Context context, ListView listView, ArrayList<AppInfoHolder> updateList,
			View.OnClickListener clickListener)
	{
		this.context = context;
		this.listView = listView;
		this.updateList = updateList;
		this.clickListener = clickListener;
	}

	/**
	 * Returns the first position whose download URL equals url, or -1 for a null or empty url or
	 * when nothing matches; for example, URLs [a, b, b] with url b give 1.
	 */
	public int indexOfUrl(String url)
	{
		int idx = -1;
		if (!TextUtils.isEmpty(url))
		{
			synchronized (updateList)
			{
				for (int i = 0; i < updateList.size(); i++)
				{
					if (url.equals(updateList.get(i).appInfo.downloadUrl))
					{
						idx = i;
						break;
					}
				}
			}
		}
		return idx;
	}

	public AppInfoHolder getItemAt(int position)
	{
		return updateList.get(position);
	}

	public ArrayList<AppInfoHolder> getItems()
	{
		return updateList;
	}

	public void updateProgress(String url, float progress, long totalSize)
	{
		int idx = indexOfUrl(url);
		if (idx == -1)
			return;
		AppInfoHolder itemData = getItemAt(idx);
		// findViewWithTag matches the holder that getView set as the row's default tag. An
		// off-screen row gives null and the update is dropped; its progress is read from the task
		// again the next time getView binds that row.
		View view = listView.findViewWithTag(itemData);
		if (view != null)
		{
			UpdateViewHolder vh = (UpdateViewHolder) view.getTag(R.layout.boutique_gallery_item);
			vh.downloadButton.setProgress(progress);
		}
	}

	public void updateState(String url, int state)
	{
		int idx = indexOfUrl(url);
		if (idx == -1)
			return;
		AppInfoHolder holder = getItemAt(idx);
		View view = listView.findViewWithTag(holder);
		if (view != null)
		{
			UpdateViewHolder vh = (UpdateViewHolder) view.getTag(R.layout.boutique_gallery_item);
			vh.downloadButton.setStates(state);
			// The button's tag is the row's AppInfo, so the new state also lands in the model that
			// UpdatePage counts when checking for downloading rows.
			AppInfo appInfo = (AppInfo) vh.downloadButton.getTag();
			appInfo.state = state;
		}
	}

	/**
	 * Collects icon URLs, not download URLs, in list order for image preloading; an empty or null
	 * list gives an empty array.
	 */
	public String[] getUrls()
	{
		String[] urls = new String[getCount()];
		for (int i = 0; i < urls.length; i++)
		{
			AppInfoHolder holder = getItemAt(i);
			urls[i] = holder.appInfo.iconUrl;
		}
		return urls;
	}

	@Override
	public int getCount()
	{
		return updateList == null ? 0 : updateList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		UpdateViewHolder vh;
		if (convertView == null)
		{
			vh = new UpdateViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.appmanager_update_list_item, null);
			vh.icon = (ImageView) convertView.findViewById(R.id.appmanager_update_list_app_icon_img);
			vh.nameText = (TextView) convertView.findViewById(R.id.appmanager_update_list_app_name_text);
			vh.outVersionText = (TextView) convertView.findViewById(R.id.appmanager_update_list_out_version);
			vh.newVersionText = (TextView) convertView.findViewById(R.id.appmanager_update_list_new_version);
			vh.downloadButton = (ProgressButton) convertView.findViewById(R.id.appmanager_update_list_download_but);
			vh.downloadButton.setOnClickListener(clickListener);
			// The holder goes under a keyed tag because the default tag is reused below for the
			// AppInfoHolder that findViewWithTag searches for.
			convertView.setTag(R.layout.boutique_gallery_item, vh);
		}
		else
		{
			vh = (UpdateViewHolder) convertView.getTag(R.layout.boutique_gallery_item);
		}
		AppInfoHolder appHolder = getItemAt(position);
		AppInfo appBean = appHolder.appInfo;
		vh.downloadButton.setTag(appBean);
		convertView.setTag(appHolder);
		// State and progress are recomputed on every bind so a recycled row doesn't show another
		// app's download; progress is 0 when no task matches the URL.
		vh.downloadButton.setStates(AppStateChecker.checkAppStatus(appBean));
		DownloadTask task = DownloadManager.getInstance().findTask(appBean.downloadUrl);
		vh.downloadButton.setProgress(task == null ? 0 : task.getProgress());
		vh.nameText.setText(appHolder.appInfo.appName);
		vh.newVersionText.setText("最新版本:" + appHolder.appInfo.appVersion);
		vh.outVersionText.setText("版本:" + appHolder.label);
		Bitmap bitmap = BitmapCache.getInstance().loadRecycledCopy(appHolder.appInfo.iconUrl);
		if (bitmap != null)
			vh.icon.setImageBitmap(bitmap);
		else
			vh.icon.setImageResource(R.drawable.boutique_defalut_img);
		return convertView;
	}
}
