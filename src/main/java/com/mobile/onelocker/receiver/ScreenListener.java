/*
 * Callback receiving true when the screen turns on, false when off.
 */
package com.mobile.onelocker.receiver;

public interface ScreenListener {

    void onScreenChanged(boolean isScreenOn);

}
