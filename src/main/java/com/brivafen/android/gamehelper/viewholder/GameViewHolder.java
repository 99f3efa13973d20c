/*
 * Holds references to the widgets of one game row, such as name, version, size, progress bar and
 * download button, so a caller can fill them without looking them up again; every field is public
 * and stays null until a caller assigns it.
 */
package com.brivafen.android.gamehelper.viewholder;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class GameViewHolder {

	public TextView name_tv;
	public ProgressBar def_pb;
	public TextView version_tv;
	public TextView type_tv;
	public TextView capacity_tv;
	public TextView language_tv;
	public TextView progress_tv;
	public TextView recommend_tv;
	public TextView comments_tv;
	public TextView over_tv;
	public ImageButton down_btn;
	public ImageButton checkbox_ib;
	public TextView editor_tv;
	public ImageView star_iv;
	public ImageView icon_iv;
	public TextView tag_tv;
	public LinearLayout detail_ll;
	public LinearLayout progress_ll;
	public ImageView cutline;
	public TextView reward_tv;
	public ImageButton unfold_tv;
}
