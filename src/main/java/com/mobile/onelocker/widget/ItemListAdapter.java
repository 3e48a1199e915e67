/*
 * List adapter over a list of hook items, each of which builds its own row view.
 */
package com.mobile.onelocker.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobile.onelocker.slidable.HookItem;

import java.util.ArrayList;

final class ItemListAdapter extends BaseAdapter {
    private ArrayList items = new ArrayList();

    public ItemListAdapter(ArrayList items) {
        // A null argument leaves the empty default list, so getCount returns 0 instead of
        // throwing.
        if (items != null) {
            this.items = items;
        }
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // The lookup throws for an out-of-range position; every valid position reports view type
        // 0.
        getItem(position);
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Every element must be a HookItem, or this cast throws.
        return ((HookItem) getItem(position)).getView(convertView, parent);
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }
}
