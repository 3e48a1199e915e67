package com.mobile.onelocker.widget;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.onelocker.slidable.SlidePage;
import com.mobile.onelocker.slidable.NullSlideItem;
import com.mobile.onelocker.slidable.SlideItem;
import com.mobilelocker.onelocker.R;

import java.util.ArrayList;

/**
 * Adapter used to fill hook items grouped into several pages.
 */
final class SlidePagerAdapter {

    private Context context;
    /**
     * Copy of the grouped items, keyed by group number starting at 1. It is null when null data
     * was set.
     */
    private SparseArray groupedItems = new SparseArray();

    /**
     * Flat list of every group's items in group order; getView positions index into it.
     */
    private ArrayList items = new ArrayList();

    /**
     * Constructs a new {@code SlidePagerAdapter} with a given {@link android.util.SparseArray}.
     * @param context The context
     * @param data The grouped items
     */
    public SlidePagerAdapter(Context context, SparseArray data) {
        this.context = context;
        setData(data);
    }

    /**
     * Returns the number of all the hook items.
     * @return The number of the loaded slide items
     */
    public final int getCount() {
        return items.size();
    }

    /**
     * Sets the data using a given {@link android.util.SparseArray}.
     * @param data The data to set
     */
    public final void setData(SparseArray data) {
        // The clone is shallow: SlidePage objects stay shared with the caller, and only later
        // changes to the caller's array itself are not seen.
        items.clear();
        if (data == null) {
            groupedItems = null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            groupedItems = data.clone();
        } else {
            // SparseArray.clone() is not available below API 14.
            SparseArray cloned = new SparseArray();
            final int size = data.size();
            for (int i = 0; i < size; i++) {
                final int key = data.keyAt(i);
                cloned.put(key, data.get(key));
            }
            groupedItems = cloned;
        }
        final int dataSize = groupedItems == null ? 0 : groupedItems.size();
        // Groups are read by key from 1 to size, so keys must run contiguously from 1. Null data
        // leaves the list empty.
        for (int group = 1; group <= dataSize; group++) {
            SlidePage page = (SlidePage) groupedItems.get(group);
            items.addAll(page.getItems());
        }
    }

    /**
     * Returns the newly inflated view using an adapter with a given position.
     * @param position The position of the view
     * @return The newly inflated view
     */
    public final View getView(int position) {

        SlideImageView slideImageView = (SlideImageView) LayoutInflater.from(context).inflate(R.layout.slide_item_layout, null);
        SlideItem slideItem = (SlideItem) items.get(position);
        // Configure item dimensions.
        slideImageView.setLayoutParams(new LinearLayout.LayoutParams(
                context.getResources().getDimensionPixelOffset(R.dimen.slide_icon_width),
                context.getResources().getDimensionPixelOffset(R.dimen.slide_icon_height)));
        // Bind icon item.
        final int itemsInPage = 6;
        // Six items per page. Position 8 is page 2, place 3, so it gets no margin; position 9 is
        // place 4 and gets the margin.
        final int currentPage = position / itemsInPage + 1;
        // Define the position within single page.
        final int positionInPage = position + 1 - (currentPage - 1) * itemsInPage;
        final boolean needMargin = positionInPage > 3;
        slideImageView.setPosition(position, needMargin);
        // Placeholder items get an icon but no slide binding.
        if (!(slideItem instanceof NullSlideItem)) {
            slideImageView.bindSlide(slideItem);
        }
        slideImageView.setImage(slideItem.getIcon());
        return slideImageView;
    }


}
