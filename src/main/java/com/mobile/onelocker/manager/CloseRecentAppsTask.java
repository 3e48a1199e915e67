/*
 * Broadcasts a request to close system dialogs, tagged with the reason close_recentapps, through
 * the app context each time it runs.
 */
package com.mobile.onelocker.manager;

import android.content.Intent;

import com.mobile.app.AppContext;

final class CloseRecentAppsTask implements Runnable {
    @Override
    public final void run() {
        Intent closeDialogsIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        closeDialogsIntent.putExtra("reason", "close_recentapps");
        AppContext.getContext().sendBroadcast(closeDialogsIntent);
    }
}
