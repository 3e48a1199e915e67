/*
 * Runnable that, when run, asks the controller to hide the locker for the component given at
 * construction; both references are fixed when built.
 */
package com.mobile.onelocker.manager;

import android.content.ComponentName;

final class ComponentCheckTask
        implements Runnable {
    private LockerViewController controller;
    private ComponentName component;
    ComponentCheckTask(LockerViewController controller, ComponentName component) {
        this.controller = controller;
        this.component = component;
    }

    @Override
    public final void run() {
        controller.hideLocker(component);
    }
}
