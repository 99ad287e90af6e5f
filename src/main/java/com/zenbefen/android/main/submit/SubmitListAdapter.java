/*
 * Base list adapter for the submission lists: it reports no rows and ignores addItems. The
 * fragment stores its subclasses per tab, appends pages through addItems and uses getCount as the
 * load-more offset.
 */
package com.zenbefen.android.main.submit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenbefen.android.base.bean.SubmitBean;

import java.util.ArrayList;

/**
 * 我要爆料list
 * 
 */
public class SubmitListAdapter extends BaseAdapter {

	public void addItems(ArrayList<SubmitBean> list){}
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
}
