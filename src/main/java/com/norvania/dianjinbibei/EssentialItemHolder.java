/*
 * Caches the views of one two-column row in the essential section list: a left and a right app,
 * each with icon, name, download button, size and clickable detail area.
 */
package com.norvania.dianjinbibei;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class EssentialItemHolder {

  ImageView leftIcon;
  ImageView rightIcon;
  TextView leftName;
  TextView rightName;
  TextView leftDownload;
  TextView rightDownload;
  TextView leftSize;
  TextView rightSize;
  LinearLayout leftDetail;
  LinearLayout rightDetail;

}
