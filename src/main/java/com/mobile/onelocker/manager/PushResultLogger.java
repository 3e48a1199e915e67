/*
 * Reports each push result code to analytics under push and error. A null result is logged to
 * Crashlytics as an exception and tracked with code -1, so each callback yields one event.
 */
package com.mobile.onelocker.manager;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.crashlytics.android.Crashlytics;
import com.moible.push.PushResult;
import com.moible.push.config.PushResultListener;

final class PushResultLogger implements PushResultListener {
    @Override
    public final void onResult(PushResult result) {
        int errorCode = -1;
        if (result != null) {
            errorCode = result.code;
        } else {
            Crashlytics.logException(new RuntimeException("Push result is null"));
        }
        BelugaBoostAnalytics.trackEvent("push", "error", String.valueOf(errorCode));
    }
}
