package com.mobile.onelocker.widget;

/**
 * Defines an interface for receiving a single string result.
 */
public interface StringListener {

	/**
	 * Delivers the result.
	 *
	 * @param key The delivered string
	 */
	void onResult(String key);
}
