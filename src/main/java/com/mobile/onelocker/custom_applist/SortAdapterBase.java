/*
 * Base for sortable adapters: a BaseAdapter that must handle item moves, and whose createSortList
 * returns null unless overridden.
 */
package com.mobile.onelocker.custom_applist;

import android.widget.BaseAdapter;

public abstract class SortAdapterBase extends BaseAdapter implements ItemMoveListener
{
    public ReorderArray createSortList()
    {
        return null;
    }
}
