/*
 * Stand-in for com.baidu.sharesdk.ui.ViewHolder of the Baidu share SDK: the icon and label of one
 * platform cell, kept as the cell's tag.
 */
package com.baidu.sharesdk.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView icon;
	TextView label;
}
