/*
 * Adapter for the pick grid that reads and reorders the grid's own pickedItems list directly, so
 * counts, items and moves always match that list. Item ids are simply positions. Each cell
 * inflates layout_app_pick_item and fills in the app's icon and label, reusing convertView when
 * one is given. A context must be set before views are built, because inflation uses it.
 */
package com.mobile.onelocker.custom_applist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.onelocker.slidable.SlideItem;
import com.mobilelocker.onelocker.R;

final class PickAdapter extends SortAdapterBase
{
    private Context context;
    private PickAppGridView pickView;
    PickAdapter(PickAppGridView gridView)
    {
        super();
        pickView = gridView;
    }

    @Override
    public final void onItemMove(int from, int to)
    {
        // Remove, then insert at the target: moving 0 to 2 in [A,B,C,D] gives [B,C,A,D].
        SlideItem obj = (SlideItem) pickView.pickedItems.remove(from);
        pickView.pickedItems.add(to, obj);
        this.notifyDataSetChanged();
    }

    @Override
    public final ReorderArray createSortList()
    {
        // Sized to the current item count.
        return new ReorderArray(getCount());
    }

    public final void setContext(Context context)
    {
        // Also refreshes the grid, so setItems relies on this call to redraw.
        this.context = context;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        return pickView.pickedItems.size();
    }

    @Override
    public final Object getItem(int itemPosition)
    {
        return pickView.pickedItems.get(itemPosition);
    }

    @Override
    public final long getItemId(int itemPosition)
    {
        return itemPosition;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_app_pick_item, null);
        }
        SlideItem item = (SlideItem) getItem(position);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.app_list_icon);
        iconView.setImageDrawable(item.getIcon());
        TextView titleView = (TextView) convertView.findViewById(R.id.app_list_title);
        titleView.setText(item.getLabel());
        return convertView;
    }
}
