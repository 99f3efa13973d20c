/*
 * Feeds a ListView with Menu rows, each an icon and a name, drawn in one of two layouts depending
 * on whether the item is selected. A MenuViewHolder stored in the view's tag keeps the six child
 * views, so recycled rows skip the lookups. getView reads selection from each Menu's isSelect, so
 * the highlighted row changes only when the Menu objects change and the list redraws.
 */
package com.brivafen.android.gamehelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.viewholder.MenuViewHolder;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
	String TAG = "GameAdapter";
	private LayoutInflater inflater;
	private List<Menu> mList;

	public MenuAdapter(Context context, List<Menu> list, ListView listView) {
		this.inflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		MenuViewHolder viewHolder;
		// Only a null convertView is inflated. A reused view is expected to carry a MenuViewHolder
		// in its tag, since every row is made here.
		if (convertView == null) {
			viewHolder = new MenuViewHolder();
			convertView = inflater.inflate(R.layout.menu_item, null);
			viewHolder.menu_item_rl = (LinearLayout) convertView
					.findViewById(R.id.menu_item_rl);
			viewHolder.menu_item2_rl = (RelativeLayout) convertView
					.findViewById(R.id.menu_item2_rl);
			viewHolder.content_tv = (TextView) convertView
					.findViewById(R.id.content_tv);
			viewHolder.content2_tv = (TextView) convertView
					.findViewById(R.id.content2_tv);
			viewHolder.pic_iv = (ImageView) convertView
					.findViewById(R.id.pic_iv);
			viewHolder.pic2_iv = (ImageView) convertView
					.findViewById(R.id.pic2_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MenuViewHolder) convertView.getTag();
		}
		String name = mList.get(position).getN_name();
		// The value goes straight to setImageResource, so it must be a drawable resource id rather
		// than an index into some list.
		int icon = mList.get(position).getN_icon_index();

		// 选中项显示第二套布局
		if (mList.get(position).isSelect()) {
			// Each branch sets both visibilities and clears the hidden layout's image, so a
			// recycled row that switched between selected and unselected shows no stale icon.
			viewHolder.menu_item2_rl.setVisibility(View.VISIBLE);
			viewHolder.menu_item_rl.setVisibility(View.GONE);
			viewHolder.pic2_iv.setImageResource(icon);
			viewHolder.pic_iv.setImageDrawable(null);
			viewHolder.content2_tv.setText(name);
		} else {
			viewHolder.menu_item2_rl.setVisibility(View.GONE);
			viewHolder.menu_item_rl.setVisibility(View.VISIBLE);
			viewHolder.pic_iv.setImageResource(icon);
			viewHolder.pic2_iv.setImageDrawable(null);
			viewHolder.content_tv.setText(name);
		}


		return convertView;

	}

}
