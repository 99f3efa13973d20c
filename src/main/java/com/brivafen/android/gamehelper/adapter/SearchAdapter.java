/*
 * Feeds a ListView with one row per Strategy, each row a TextView showing that item's a_title. The
 * list passed in is kept by reference, not copied, so later changes to it show once the adapter is
 * notified.
 */
package com.brivafen.android.gamehelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.gamehelper.entity.Strategy;

import java.util.List;

/**
 * Rows of the search screen (hot words and results alike), each showing its a_title.
 */
public class SearchAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Strategy> mList;

	public SearchAdapter(Context context, List<Strategy> list, ListView listView) {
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
		// The row id is simply the position, so ids shift whenever the list is reordered or
		// trimmed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		TextView content_tv;
		// Rows are recycled: a row is inflated only when convertView is null, and its TextView is
		// stored as the tag so that reused rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_item, null);
			content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			convertView.setTag(content_tv);
		} else {
			content_tv = (TextView) convertView.getTag();
		}
		content_tv.setText(mList.get(position).getA_title());
		return convertView;
	}

}
