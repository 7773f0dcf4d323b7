package com.norvania.dianjinbibei.categorys;

import android.widget.ImageView;
import android.widget.TextView;

class ChildViewHolder2 {
    ImageView icon;
    TextView text;
}
