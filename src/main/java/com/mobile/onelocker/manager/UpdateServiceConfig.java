package com.mobile.onelocker.manager;

import com.mobile.clientupdate.config.UpdateConfig;

/**
 * Update endpoint settings for the client update checker.
 */
public final class UpdateServiceConfig extends UpdateConfig {

    public UpdateServiceConfig() {
    }

    @Override
    public final String getUrl() {
        return "http://service.example/api/updateservice.json";
    }

    @Override
    public final boolean isUpdateEnabled() {
        // Follows the encryptUpdate flag from the server settings held in memory; reading it loads
        // LockerSettings first.
        return LockerSettings.isEncryptUpdate();
    }
}
