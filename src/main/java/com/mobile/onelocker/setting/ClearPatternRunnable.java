/*
 * Clears whatever is drawn on the pattern activity's pattern view when run, so it can be posted to
 * a view or handler.
 */
package com.mobile.onelocker.setting;

final class ClearPatternRunnable  implements Runnable {
    private SettingPatternActivity activity;

    ClearPatternRunnable(SettingPatternActivity activity) {
        super();
        this.activity = activity;
    }

    public final void run() {
        activity.patternView.clearPattern();
    }
}
