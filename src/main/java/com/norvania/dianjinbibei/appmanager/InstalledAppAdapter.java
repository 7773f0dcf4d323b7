/*
 * Feeds the installed-apps list straight from the shared AppInfoListBean singleton, so the count
 * and the rows follow that list's current contents. Each row is inflated once and its views are
 * cached in an InstalledViewHolder. The same click listener goes on both the row and its uninstall
 * button, and both carry the row's InstalledAppInfo under the layout id as a tag key, so the
 * listener can read the app back from the clicked view.
 */
package com.norvania.dianjinbibei.appmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.bean.AppInfoListBean;
import com.norvania.dianjinbibei.bean.InstalledAppInfo;
import com.norvania.dianjinbibei.cache.BitmapCache;

public class InstalledAppAdapter extends BaseAdapter
{

	private Context context;

	private View.OnClickListener clickListener;

	public InstalledAppAdapter(Context context, View.OnClickListener clickListener)
	{
		this.context = context;
		this.clickListener = clickListener;
	}

	/**
	 * The position must be below getCount.
	 */
	public InstalledAppInfo getAppBean(int position)
	{
		return AppInfoListBean.getInstance().getAppInfoBeans().get(position);
	}

	@Override
	public int getCount()
	{
		return AppInfoListBean.getInstance().getAppInfoBeans().size();
	}

	@Override
	public Object getItem(int position)
	{
		return getAppBean(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift whenever the underlying list changes order
		// or size.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		InstalledViewHolder vh;
		if (convertView == null)
		{
			vh = new InstalledViewHolder();
			// Inflating with a null parent means the item root's layout parameters are not
			// resolved against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.appmanager_installed_item, null);
			vh.icon = (ImageView) convertView.findViewById(R.id.appmanager_installed_list_app_icon_img);
			vh.nameText = (TextView) convertView.findViewById(R.id.appmanager_installed_list_app_name_text);
			vh.infoText = (TextView) convertView.findViewById(R.id.appmanager_installed_list_app_info_text);
			vh.uninstallButton = (Button) convertView.findViewById(R.id.appmanager_installed_uninstall_but);
			vh.uninstallButton.setOnClickListener(clickListener);
			// The holder is stored as the default tag and the app under a keyed tag, so neither
			// overwrites the other.
			convertView.setTag(vh);
		}
		else
		{
			vh = (InstalledViewHolder) convertView.getTag();
		}

		// The row listener and both app tags are set on every bind, not only on inflate, because a
		// recycled row must point at its new position's app.
		convertView.setOnClickListener(clickListener);
		InstalledAppInfo appBean = getAppBean(position);
		vh.uninstallButton.setTag(R.layout.appmanager_installed_item, appBean);

		convertView.setTag(R.layout.appmanager_installed_item, appBean);

		vh.nameText.setText(appBean.appLabel);
		vh.infoText.setText(appBean.getVersionLabel());
		// Falls back to the default image when the cache has no icon, so a recycled row never
		// keeps the previous app's icon.
		Bitmap cacheBitmap = BitmapCache.getInstance().loadAppIcon(context, appBean.packageName);
		if (cacheBitmap != null)
			vh.icon.setImageBitmap(cacheBitmap);
		else
			vh.icon.setImageResource(R.drawable.boutique_defalut_img);
		return convertView;
	}
}
