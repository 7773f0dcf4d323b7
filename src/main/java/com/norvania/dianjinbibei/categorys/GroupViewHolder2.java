package com.norvania.dianjinbibei.categorys;

import android.widget.TextView;

class GroupViewHolder2 {
    TextView title;
}
