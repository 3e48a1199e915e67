/*
 * Callback with one method for a guide being hidden and one for it being shown.
 */
package com.mobile.onelocker.widget;

public interface GuideCallback {
    public void onHide();

    public void onShow();
}
