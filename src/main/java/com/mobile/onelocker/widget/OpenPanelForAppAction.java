/*
 * Deferred action that starts the intent carried by an OpenLockPatternPanelForAppEvent from the
 * application context, then passes the start result back to that event.
 */
package com.mobile.onelocker.widget;

import com.mobile.app.AppContext;
import com.mobile.onelocker.event.OpenLockPatternPanelForAppEvent;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

final class OpenPanelForAppAction implements Callback {
	private OpenLockPatternPanelForAppEvent event;

	OpenPanelForAppAction(OpenLockPatternPanelForAppEvent event) {
		this.event = event;
	}

	@Override
	public final void onChanged() {
		this.event.notifyEventDealed(WallpaperHelper
				.startActivitySafely(AppContext.get(), this.event.mIntent));
	}
}
