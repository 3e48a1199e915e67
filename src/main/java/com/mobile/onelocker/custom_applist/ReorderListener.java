/*
 * Notified by ReorderArray for each one-slot shift during a move.
 */
package com.mobile.onelocker.custom_applist;

public interface ReorderListener {

    void onItemMoved(int from, int to);
}
