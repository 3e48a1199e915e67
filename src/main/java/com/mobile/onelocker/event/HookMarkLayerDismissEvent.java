/*
 * setParameters takes exactly one Boolean. With no parameters, or any other count, the flag keeps
 * its default of false.
 */
package com.mobile.onelocker.event;

/**
 * The parameter is optional; without it the dismissal did not come from a click on the icon.
 * Never empty.
 */
public class HookMarkLayerDismissEvent extends BaseEvent {

    public boolean mIsClickIconDismiss;

    @Override
    public void setParameters(Object... parameters) {
        if (parameters != null && parameters.length == 1) {
            mIsClickIconDismiss = (Boolean)parameters[0];
        }
    }
}
