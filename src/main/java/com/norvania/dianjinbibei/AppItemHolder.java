/*
 * Caches the five widgets of one essential app list row, filled once when
 * EssentialAppListAdapter.getView inflates a row and reused when the row is recycled.
 */
package com.norvania.dianjinbibei;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class AppItemHolder {

  TextView nameText;
  TextView sizeText;
  TextView stateText;
  CheckBox checkBox;
  ImageView iconImage;
}
