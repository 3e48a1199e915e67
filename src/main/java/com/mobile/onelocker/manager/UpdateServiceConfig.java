/*
 * Gives the client-update library its service address, built by WallpaperHelper.serverUrl on each
 * getUrl call, and enables updating from the encrypt_update server flag that LockerSettings holds.
 */
package com.mobile.onelocker.manager;

import com.mobile.clientupdate.config.UpdateConfig;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

public final class UpdateServiceConfig extends UpdateConfig {

    public UpdateServiceConfig() {
    }

    @Override
    public final String getUrl() {
        return WallpaperHelper.serverUrl("http://service.example/api/updateservice.json");
    }

    @Override
    public final boolean isUpdateEnabled() {
        return LockerSettings.isEncryptUpdate();
    }
}
