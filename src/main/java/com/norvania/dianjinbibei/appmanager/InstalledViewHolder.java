/*
 * Caches one installed-app row's child views so InstalledAppAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.norvania.dianjinbibei.appmanager;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class InstalledViewHolder
{
	ImageView icon;

	TextView nameText;

	TextView infoText;

	Button uninstallButton;
}
