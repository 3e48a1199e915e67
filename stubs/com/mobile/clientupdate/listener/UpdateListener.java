/*
 * Stand-in for the maker's client-update library callback (not available here). status:
 * UpdateUtils.STATUS_NEW_VERSION (1) a newer version is offered, STATUS_NO_UPDATE (0) none,
 * STATUS_FAILED (-1) the check failed (info is then null).
 */
package com.mobile.clientupdate.listener;

import com.mobile.clientupdate.model.UpdateInfo;

public interface UpdateListener {
    void onUpdateChecked(UpdateInfo info, int status);
}
