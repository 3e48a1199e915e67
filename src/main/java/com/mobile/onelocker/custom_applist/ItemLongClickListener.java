/*
 * Starts a drag when an item is long-pressed, but only if the grid has long press enabled. The
 * item's icon becomes the drag shadow through the grid's createShadowBuilder. The DragEventInfo
 * pairs the position with the grid's column count, which CustomAppListView reads as the source;
 * PickAppGridView reports 2.
 */
package com.mobile.onelocker.custom_applist;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import com.mobile.onelocker.slidable.SlideItem;
import com.mobilelocker.onelocker.R;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    private BaseDragSortGridView gridView;

    ItemLongClickListener(BaseDragSortGridView sortGridView)
    {
        gridView = sortGridView;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
    {
        if (gridView.longPressEnabled)
        {
            // Views tagged with a positive enable_long_click value are refused; returning false
            // leaves the long press unconsumed.
            Object value = view.getTag(R.integer.enable_long_click);
            if (value != null && (((Integer) value) > 0))
            {
                return false;
            }
            
            final SlideItem item = (SlideItem) gridView.getAdapter().getItem(position);
            final Drawable res = item.getIcon();
            // With no icon no drag starts, and only an error is logged, yet the press is still
            // reported as consumed.
            if(res == null){
                String msg = "Error when onItemLongClick, icon is null, position = " + position + " packageName = "+item.getPackageName();
                BaseDragSortGridView.logError(msg);
            }else{
                view.startDrag(BaseDragSortGridView.createClipData(), gridView.createShadowBuilder(view, res), new DragEventInfo(position, gridView.getColumnCount()), 0);
            }
            
            return true;
        }
        else
        {
            return false;
        }
    }
}
