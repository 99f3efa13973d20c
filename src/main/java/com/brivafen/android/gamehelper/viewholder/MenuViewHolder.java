/*
 * Plain holder of public widget references for one menu row: two text-and-image pairs and their
 * two containers, all null until a caller assigns them.
 */
package com.brivafen.android.gamehelper.viewholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MenuViewHolder {

	public TextView content_tv;
	public ImageView pic_iv;
	public TextView content2_tv;
	public ImageView pic2_iv;
	public RelativeLayout menu_item2_rl;
	public LinearLayout menu_item_rl;

}
