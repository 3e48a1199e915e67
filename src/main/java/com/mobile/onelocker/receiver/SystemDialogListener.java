/*
 * Callback given the reason extra when system dialogs are closed.
 */
package com.mobile.onelocker.receiver;

public interface SystemDialogListener {

    void onSystemDialogClosed(String reason);

}
