/*
 * Exposes the missed calls that CallLogManager reports as a badge count and as call-back rows.
 * Count, rows and row total each come from a fresh getResult call. Rows are capped at maxItems so
 * that SlideItem's more title can report the rest, and picking a row both dials and marks that
 * number as read.
 */
package com.mobile.onelocker.slidable;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.mobile.onelocker.monitor.calllog.CallLogEntry;
import com.mobile.onelocker.monitor.calllog.CallLogManager;
import com.mobile.onelocker.monitor.calllog.CallLogResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The default dialer. Its badge counts the missed calls not seen yet and its hooks call those
 * numbers back, one row per number, newest first.
 */
public final class PhoneSlideItem extends SlideItem {
    private final CallLogManager callLog;

    public PhoneSlideItem(Context context, ComponentName component) {
        super(context, component);
        callLog = CallLogManager.getInstance(this.context);
    }

    /** @return the default dialer's package, or null */
    public static String getDefaultDialer(Context context) {
        // Resolving the dial intent finds the user's default dialer rather than any app that can
        // dial.
        return getDefaultHandler(context, new Intent(Intent.ACTION_DIAL));
    }

    @Override
    public int getCount() {
        return callLog.getResult().count;
    }

    @Override
    public ArrayList getHookItems() {
        ArrayList hooks = new ArrayList();
        List calls = callLog.getResult().calls;
        // Calling straight away needs the permission; without it the dialer opens with the number.
        String action = context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        // Stops at maxItems: with five numbers and the default cap of three, three rows show and
        // getMoreTitle reports the other two.
        for (int i = 0; i < calls.size() && i < maxItems; i++) {
            // Final so that the anonymous row below can capture it for markAsRead.
            final CallLogEntry call = (CallLogEntry) calls.get(i);
            Drawable icon = call.photo != null ? new BitmapDrawable(context.getResources(), call.photo) : getIcon();
            // A number without a contact name shows the number itself; a count of 3 then adds "
            // (3)" after it.
            String title = TextUtils.isEmpty(call.name) ? call.number : call.name;
            if (call.count > 1) {
                title = title + " (" + call.count + ")";
            }
            Intent intent = new Intent(action, Uri.fromParts("tel", call.number, null));
            // A relative time such as "5 minutes ago", fixed when the rows are built.
            String when = DateUtils.getRelativeTimeSpanString(call.date).toString();
            hooks.add(new HookItem(context, icon, title, when, intent) {
                @Override
                public void onClick() {
                    // The call starts and the locker hides first; only after that is the number
                    // marked read through CallLogManager.
                    super.onClick();
                    callLog.markAsRead(call.number);
                }
            });
        }
        return hooks;
    }

    @Override
    protected int getRowTotal() {
        return callLog.getResult().calls.size();
    }
}
