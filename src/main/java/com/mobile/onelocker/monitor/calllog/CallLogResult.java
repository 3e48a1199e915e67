/*
 * Snapshot of the total matching missed-call rows plus one entry per distinct number; the no-arg
 * form is the empty state before the first query.
 */
package com.mobile.onelocker.monitor.calllog;

import java.util.Collections;
import java.util.List;

public final class CallLogResult {
    public final int count;
    public final List calls;

    public CallLogResult() {
        count = 0;
        calls = Collections.emptyList();
    }

    public CallLogResult(int count, List calls) {
        this.count = count;
        this.calls = calls;
    }
}
