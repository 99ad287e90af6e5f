package com.zenbefen.android.main.shake.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
	/**
	 * Gets wheel view which corresponds to an item with specified index. Layout
	 * params of the view are 'wrap_content'
	 * 
	 * @param index
	 *            the item index
	 * @param cachedView
	 *            the old view for reusing if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the wheel view
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * Gets count of items
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets view for additional special purposes. Uses as a default spinner item
	 * and item container when user scope is finished
	 * 
	 * @param cachedView
	 *            the old view for reusing if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the wheel item view
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * Register view of interface on adapter changes or view updates
	 * 
	 * @param observer
	 *            the observer to notify of adapter changes
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister view of interface
	 * 
	 * @param observer
	 *            the observer to remove from change notifications
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
