package com.mobile.onelocker.widget;

/**
 * Receives the position of the selected item.
 */
public interface ItemSelectListener {
	/**
	 * Item select callback.
	 * 
	 * @param position
	 *            position of the item.
	 */
	void onItemSelected(int position);
}
