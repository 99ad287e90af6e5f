/*
 * List adapter that shows each TagBean's name as a RadioButton inflated from navigation_item2,
 * reusing the row view when one is passed back in. The list is held by reference, so changes to it
 * appear after notifyDataSetChanged, and each item's id is its position.
 */
package com.zenbefen.android.main.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.zenbefen.android.base.bean.TagBean;

/**
 * The tags of a TagViewPagerLayout4, one RadioButton (navigation_item2) per column title.
 */
public class NavigationAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<TagBean> tag_list;

	public NavigationAdapter(Context context, ArrayList<TagBean> tag_list) {
		this.mContext = context;
		this.tag_list = tag_list;
	}

	@Override
	public int getCount() {
		return tag_list.size();
	}

	@Override
	public Object getItem(int position) {
		return tag_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout params of the item's root are not applied.
			// The root must be a RadioButton, or the cast below throws ClassCastException.
			convertView = LayoutInflater.from(mContext).inflate(com.zenbefen.base.library.R.layout.navigation_item2, null);
		}
		((RadioButton) convertView).setText(tag_list.get(position).getName());
		return convertView;
	}
}
