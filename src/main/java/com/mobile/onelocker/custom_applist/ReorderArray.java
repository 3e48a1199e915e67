/*
 * Keeps a permutation of the integers 0 to size-1 and moves one value to a new position, shifting
 * the values between the old and new positions by one slot. moveItem copies the current sequence
 * into a scratch vector. It shifts values there one slot at a time, reading from the untouched
 * original, then drops the moved value into its target and copies the scratch back. Each one-slot
 * shift is reported to the optional ReorderListener before it is written.
 */
package com.mobile.onelocker.custom_applist;

import com.crashlytics.android.Crashlytics;
import com.mobile.log.AppLogger;

import java.util.Vector;

public class ReorderArray {
    private static String TAG = ReorderArray.class.getSimpleName();
    /**
     * Current sequence; starts as 0,1,...,size-1 and changes only at the end of moveItem.
     */
    private Vector items;
    /**
     * Scratch copy written during a move; reading from items while writing here keeps a shift from
     * reading a value that an earlier shift already overwrote.
     */
    private Vector order;
    private ReorderListener listener;

    public ReorderArray(int size) {
        this.items = new Vector(size);
        for(int index = 0 ; index < size ; index++) {
            this.items.add(index);
        }

        this.order = new Vector(size);
        this.resetOrder();

        AppLogger.logInfoPersist(TAG, "[ReorderArray][Constructor]");
    }

    private void resetOrder() {
        this.order.clear();
        this.order.addAll(items);
    }

    /**
     * Out-of-range indexes are ignored, so a step whose target falls outside the vector does
     * nothing.
     */
    private final void setOrderAt(int index, int order){
        final int limit = this.order.size() - 1;

        if(index >= 0 && index <= limit) {
            AppLogger.logInfoPersist(TAG, "[ReorderArray][set]");
            this.order.set(index, order);
        }
    }

    /**
     * Copies the value at from in items into slot to of order; the listener hears of the step
     * before the write.
     */
    private void moveStep(int from, int to) {
        if(listener != null) {
            this.listener.onItemMoved(from, to);
        }
        this.setOrderAt(to, this.getItem(from));
        AppLogger.logInfoPersist(TAG, "[ReorderArray][move]");
    }

    /**
     * Returns -1 for an index outside the vector instead of throwing.
     */
    public final int getItem(int index) {
        final int limit = this.items.size() - 1;
        if(index >= 0 && index <= limit) {
            AppLogger.logInfoPersist(TAG, "[ReorderArray][get]");
            return (int) this.items.get(index);
        }
        return -1;
    }

    public final void moveItem(int from, int to) {
        AppLogger.logInfoPersist(TAG, "[ReorderArray][reOrder] E");

        if(from == to) {
            return;
        }

        // Rebuild order as a copy of items, so slots outside the shifted range keep their values;
        // backUp holds the moved value because the shift overwrites its slot. Example: [0,1,2,3]
        // with from=3, to=1 copies 2 into slot 3 and 1 into slot 2, then 3 into slot 1, giving
        // [0,3,1,2]; the listener sees (2,3) then (1,2).
        this.resetOrder();
        final int backUp = this.getItem(from);
        if(from > to) {
            while(from > to) {
                this.moveStep(from - 1, from);
                from -= 1;
            }
        }
        else {
            // Moving forward shifts the following values back one slot: [0,1,2,3] with from=0,
            // to=2 gives [1,2,0,3].
            while(from < to) {
                this.moveStep(from + 1, from);
                from += 1;
            }
        }

        this.setOrderAt(to, backUp);

        // Commit the scratch sequence as the new order.
        this.items.clear();
        this.items.addAll(this.order);
        AppLogger.logInfoPersist(TAG, "[ReorderArray][dump] strings : " + this.toString());


        AppLogger.logInfoPersist(TAG, "[ReorderArray][reOrder] X");
    }

    public final void setListener(ReorderListener listener) {
        this.listener = listener;
    }

    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**
     * Linear search for the first position holding the value; an absent value is logged to
     * Crashlytics and reported as position 0.
     */
    public final int indexOf(int object) {
        int index = -1;

        for(int i = 0 ; i < this.items.size() ; i++) {
            if((int)this.items.get(i) == object) {
                index = i;
                break;
            }
        }
        AppLogger.logInfoPersist(TAG, "[ReorderArray][indexOf]");
        if(index == -1) {
            Crashlytics.log("[ReorderArray][indexOf] -1");
            return 0;
        }

        return index;
    }

    @Override
    public String toString() {
        Vector arrayList = this.items;
        final int count = arrayList.size();
        StringBuilder strings = new StringBuilder();

        strings.append("[");

        for(int index = 0 ; index < count ; index++) {
            strings.append(arrayList.get(index));
            if(index < count - 1) strings.append(",");
            else strings.append("]");
        }

        return strings.toString();
    }
}
