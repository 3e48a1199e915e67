/*
 * Adapter that renders the owning grid's item list as icon cells and applies drag reorders to that
 * list. It reads and mutates the owner's items list directly, so the adapter and grid share one
 * list. Placeholder items get a different touch listener and long-click tag than real apps, and
 * cells at index 18 and beyond are dimmed.
 */
package com.mobile.onelocker.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.mobile.onelocker.custom_applist.ReorderArray;
import com.mobile.onelocker.custom_applist.ScrollTouchListener;
import com.mobile.onelocker.custom_applist.SortAdapterBase;
import com.mobile.onelocker.slidable.NullSlideItem;
import com.mobile.onelocker.slidable.SlideItem;
import com.mobilelocker.onelocker.R;

final class AppShowGridAdapter extends SortAdapterBase {
    private AppShowGridView owner;

    AppShowGridAdapter(AppShowGridView owner) {
        this.owner = owner;
    }

    @Override
    public final ReorderArray createSortList() {
        return new ReorderArray(owner.itemCount);
    }

    @Override
    public final void onItemMove(int fromIndex, int toIndex) {
        // Remove-then-insert shifts the items in between: moving 0 to 2 in [A,B,C,D] gives
        // [B,C,A,D].
        owner.items.add(toIndex, owner.items.remove(fromIndex));
        notifyDataSetChanged();
        AppShowGridView.trackReorder(fromIndex, toIndex);
    }

    @Override
    public final int getCount() {
        return owner.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return owner.items.get(position);
    }

    @Override
    public final long getItemId(int id) {
        return id;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        // Only new cells get the fixed icon-sized layout; recycled views keep theirs.
        if (convertView == null) {
            convertView = LayoutInflater.from(owner.getContext()).inflate(R.layout.layout_app_show_item, null);
            convertView.setLayoutParams(
                    new AbsListView.LayoutParams(
                            owner.getContext().getResources().getDimensionPixelOffset(R.dimen.slide_icon_width),
                            owner.getContext().getResources().getDimensionPixelOffset(R.dimen.slide_icon_height)
                    )
            );
        }
        SlideItem item = (SlideItem) getItem(index);
        ImageView image = (ImageView) convertView.findViewById(R.id.app_list_icon);
        // Both branches set the image, touch listener and tag, so a recycled view never keeps the
        // previous item's values.
        if (item instanceof NullSlideItem) {
            // Placeholders at index 0 to 6 show the appearing drawable; later ones are
            // transparent.
            if(index <= 6){
                image.setImageResource(R.drawable.appearing);
            }else{
            image.setImageResource(android.R.color.transparent);
            }
            convertView.setTag(R.integer.enable_long_click, 10);
            convertView.setOnTouchListener(new ScrollTouchListener(convertView, (byte) 0));
        } else {
            convertView.setOnTouchListener(new ScrollTouchListener(convertView));
            image.setImageDrawable(item.getIcon());
            convertView.setTag(R.integer.enable_long_click, 0);
        }
        AppShowGridView.setViewDimmed(convertView, index >= 18);
        return convertView;
    }
}
