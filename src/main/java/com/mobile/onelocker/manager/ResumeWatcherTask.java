/*
 * Resumes the controller's app launch watcher when run, but only if the locker is still showing at
 * that moment; otherwise the task does nothing.
 */
package com.mobile.onelocker.manager;

import com.mobile.log.AppLogger;

final class ResumeWatcherTask implements Runnable {
    private LockerViewController controller;

    ResumeWatcherTask(LockerViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        synchronized (this) {
            if (controller.showing) {
                AppLogger.logDebugPersist("LockerViewController", "onCloseSystemDialog resume watcher");
                controller.appLaunchWatcher.resume();
            }
        }
    }
}
