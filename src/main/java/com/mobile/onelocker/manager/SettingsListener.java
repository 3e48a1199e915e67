/*
 * Callback that LockerSettings.notifyListeners invokes, with no arguments, after a change.
 */
package com.mobile.onelocker.manager;

public interface SettingsListener {

    void onSettingsChanged();

}
