/*
 * Click handler for the essential list checkboxes: it copies the box's checked state onto the
 * AppInfo held in its tag, then rewrites the adapter's selection summary.
 */
package com.norvania.dianjinbibei;

import android.view.View;
import android.widget.CheckBox;

import com.norvania.dianjinbibei.bean.AppInfo;

class AppCheckListener implements View.OnClickListener {

  final EssentialAppListAdapter adapter;

  AppCheckListener(EssentialAppListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override public void onClick(View v) {
    CheckBox cb = (CheckBox) v;
    AppInfo tagAppBean = (AppInfo) v.getTag();
    tagAppBean.installed = cb.isChecked();
    adapter.totalText.setText(adapter.buildInstallMessage());
  }
}
