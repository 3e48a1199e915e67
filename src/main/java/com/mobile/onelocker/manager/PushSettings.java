/*
 * Supplies the push library's configuration: a server URL passed through a helper, a shared result
 * logger, debug off, fresh empty params, and encryption that follows the locker setting.
 */
package com.mobile.onelocker.manager;

import android.app.AlarmManager;

import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.moible.push.PushParams;
import com.moible.push.config.PushConfig;
import com.moible.push.config.PushResultListener;

public final class PushSettings extends PushConfig {
    /**
     * Created once per config object, so every getResultListener call returns the same logger.
     */
    private PushResultListener resultLogger = new PushResultLogger();
    @Override
    public final String getServerUrl() {
        return WallpaperHelper.serverUrl("http://push.example/api/notification/android/");
    }

    @Override
    public final PushResultListener getResultListener() {
        return resultLogger;
    }

    @Override
    public final long getCheckInterval() {
        // Eight hours: 8 × 3,600,000 ms = 28,800,000 ms between checks.
        return AlarmManager.INTERVAL_HOUR * 8;
    }

    @Override
    public final boolean isDebugMode() {
        return false;
    }

    @Override
    public final PushParams createParams() {
        return new PushParams();
    }

    @Override
    public final boolean isEncryptEnabled() {
        return LockerSettings.isEncryptPush();
    }
}
