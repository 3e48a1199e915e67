/*
 * One missed-call group for a single number, built by the observer from that number's newest
 * matching call-log row.
 */
package com.mobile.onelocker.monitor.calllog;

import android.graphics.Bitmap;

public final class CallLogEntry {
    public final String name;
    public final String number;
    public final Bitmap photo;
    public final long date;
    private long id;
    /**
     * Starts at 1 for the row that created the entry and is incremented for each further row with
     * the same number, so three calls from one number give 3.
     */
    public int count;

    public CallLogEntry(long id, String name, String number, long date, Bitmap photo) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.date = date;
        this.photo = photo;
        this.count = 1;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Call [");
        sb.append("id=").append(id);
        sb.append(", name=").append(name);
        sb.append(", number=").append(number);
        sb.append(", date=").append(date);
        sb.append(", photo=").append(photo);
        sb.append(", count=").append(count);
        sb.append("]");
        return sb.toString();
    }
}
