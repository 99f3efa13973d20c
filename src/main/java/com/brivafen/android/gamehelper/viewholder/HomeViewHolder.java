/*
 * Plain holder of public widget references for one home-list row: text views, four image views and
 * two relative layouts, all null until a caller assigns them.
 */
package com.brivafen.android.gamehelper.viewholder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HomeViewHolder {
	public TextView name_tv;
	public TextView content_tv;
	public TextView name3_tv;
	public ImageView pic_iv;
	public ImageView pic31_iv;
	public ImageView pic32_iv;
	public ImageView pic33_iv;
	public RelativeLayout onr_rl;
	public RelativeLayout three_rl;
}
