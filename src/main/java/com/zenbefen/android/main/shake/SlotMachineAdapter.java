package com.zenbefen.android.main.shake;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.main.shake.wheel.adapters.WheelViewAdapter;

/**
 * The items of the shake wheels: the digits 0-9 at 0-9, the resting marks "摇" and "一" at 10 and
 * 11 (the wheels read 摇 一 摇), and "未" "开" "放" at 12-14 for a game that has not started.
 */
public class SlotMachineAdapter implements WheelViewAdapter {

	private static final String[] ITEMS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "摇", "一", "未", "开", "放" };

	private final Context context;
	private final DataSetObservable observers = new DataSetObservable();

	public SlotMachineAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView item = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		item.setGravity(Gravity.CENTER);
		item.setTextSize(40);
		item.setTextColor(Color.parseColor("#c8141e"));
		item.setText(ITEMS[index]);
		return item;
	}

	@Override
	public int getItemsCount() {
		return ITEMS.length;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		return cachedView != null && !(cachedView instanceof TextView) ? cachedView : new View(context);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.unregisterObserver(observer);
	}
}
