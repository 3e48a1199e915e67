/*
 * Runs app statistics updates on the IntentService worker thread. The two senders flatten
 * ComponentNames to strings, attach them under package-prefixed actions and start the service.
 * onHandleIntent unflattens them and calls AppStatisticsService.updateStatistics, passing 2 for a
 * single unlocked app or 1 for each app in a list. After a non-empty list it sends a local
 * broadcast so listeners can refresh their content.
 */
package com.mobile.onelocker.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dolphin.app.track.service.AppStatisticsService;
import com.mobile.app.AppContext;
import com.mobile.log.AppLogger;

import java.util.ArrayList;
import java.util.Collections;

public class UpdateStaticticsService extends IntentService {
    private static final String unlockAppAction = AppContext.getContext().getPackageName() + ".action.UNLOCK_APP";
    private static final String initAppAction = AppContext.getContext().getPackageName() + ".action.INIT_APP";

    /**
     * Flattened names take the form package/class, which unflattenFromString turns back into a
     * ComponentName in onHandleIntent.
     */
    public static void sendUnlockApp(Context context, ComponentName component) {
        Intent intent = new Intent(context, UpdateStaticticsService.class);
        intent.setAction(unlockAppAction);
        intent.putExtra("package_name", component.flattenToString());
        context.startService(intent);
    }
    public static void sendInitApps(Context context, ArrayList<ComponentName> components) {
        ArrayList<String> apps = new ArrayList<String>();
        for (ComponentName component : components) {
            apps.add(component.flattenToString());
        }
        // The list is reversed before sending, so updates run from the last component given to the
        // first; for A, B, C the order is C, B, A.
        Collections.reverse(apps);
        Intent intent = new Intent(context, UpdateStaticticsService.class);
        intent.setAction(initAppAction);
        intent.putStringArrayListExtra("package_list", apps);
        context.startService(intent);
    }

    public UpdateStaticticsService() {
        super("UpdateStaticticsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            AppLogger.logWarnPersist("UpdateStaticticsService", "onHandleIntent intent is null");
            return;
        }

        String action = intent.getAction();
        if (unlockAppAction.equals(action)) {
            String packageName = intent.getStringExtra("package_name");
            // A missing or empty name is skipped with no update.
            if (!TextUtils.isEmpty(packageName)) {
                AppStatisticsService.updateStatistics(this, ComponentName.unflattenFromString(packageName), 2, true);
            }
        } else if (initAppAction.equals(action)) {
            ArrayList<String> list = intent.getStringArrayListExtra("package_list");
            // With a null or empty list nothing happens, and no broadcast is sent either.
            if (list != null && !list.isEmpty()) {
                for(String name : list) {
                    AppStatisticsService.updateStatistics(this, ComponentName.unflattenFromString(name), 1, true);
                }
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
                lbm.sendBroadcast(new Intent("com.mobile.d_locker.slide_content_update"));
            }
        }
    }
    
}
