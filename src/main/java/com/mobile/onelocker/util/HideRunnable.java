/*
 * Task that AutoHideText posts after each message; running it starts the owner's fade-out through
 * hide.
 */
package com.mobile.onelocker.util;

final class HideRunnable implements Runnable {
    private AutoHideText owner;

    HideRunnable(AutoHideText owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.hide();
    }
}
