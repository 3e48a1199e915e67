/*
 * Receives a move of one item between two adapter positions.
 */
package com.mobile.onelocker.custom_applist;

public interface ItemMoveListener
{
    public abstract void onItemMove(int from, int to);
}
