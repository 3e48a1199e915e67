/*
 * Opens the picker, layer type 3, over the custom app list, passing its two grids under the keys
 * AppPickerLayer reads. It does so only if the show grid has a third child, and isn't retried
 * otherwise.
 */
package com.mobile.onelocker.layer.ui;

import android.view.View;

import com.mobile.onelocker.custom_applist.PickAppGridView;
import com.mobile.onelocker.widget.AppShowGridView;

import java.util.HashMap;
import java.util.Map;

final class AppListReadyTask implements Runnable {

	private CustomAppListLayer layer;

	AppListReadyTask(CustomAppListLayer layer) {
		this.layer = layer;
	}

	@Override
	public final void run() {
		final Map<String, View> params = new HashMap<String, View>();
		final AppShowGridView appShowGrid = layer.listView.getShowGridView();
		final PickAppGridView appPickGrid = layer.listView.getPickGridView();
		if (appShowGrid.getChildAt(2) != null) {
			params.put("app_show_view", appShowGrid);
			params.put("app_pick_view", appPickGrid);
			layer.manager.show(3, params);
		}
	}

}
