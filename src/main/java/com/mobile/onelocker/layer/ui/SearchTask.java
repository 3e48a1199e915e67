/*
 * Made with a layer and a keyword. run disables the layer's controls, builds a search intent,
 * starts it, and then dismisses the layer.
 */
package com.mobile.onelocker.layer.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;

import com.mobile.app.AppContext;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

/**
 * Runs once the locker lets the search through: opens the web search for the keyword and closes
 * the search layer.
 */
final class SearchTask implements Runnable {

	/**
	 * The fallback search address. The keyword is appended after Uri.encode.
	 */
	private static final String SEARCH_URL = "https://www.google.com/search?q=";

	private SearchLayer layer;
	private String keyword;

	SearchTask(SearchLayer layer, String keyword) {
		this.layer = layer;
		this.keyword = keyword;
	}

	@Override
	public final void run() {
		// No second search while this one starts; the next onShow enables the controls again.
		SearchLayer.disableControls(layer);
		final AppContext context = AppContext.getInstance();
		Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
		// Web search handlers read the text from the QUERY extra.
		intent.putExtra(SearchManager.QUERY, keyword);
		// Without a web search handler the keyword goes to a browser as a search page.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			// Uri.encode percent-escapes spaces and symbols, so the keyword stays one query value.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SEARCH_URL + Uri.encode(keyword)));
		}
		WallpaperHelper.startActivitySafely(context, intent);
		// The layer is dismissed right after the start, without waiting for the target to appear.
		layer.dismiss();
	}

}
