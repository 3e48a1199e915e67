/*
 * Picks one app from the grid's picked items, shows its icon in both guide icons and records its
 * grid cell in the guide's hiddenView.
 */
package com.mobile.onelocker.widget;

import android.graphics.drawable.Drawable;

import com.mobile.onelocker.custom_applist.PickAppGridView;
import com.mobile.onelocker.slidable.SlideItem;

import java.util.ArrayList;

final class PickAppGridRunnable implements Runnable {

    private AppListGuideView guideView;
    private PickAppGridView gridView;

    PickAppGridRunnable(AppListGuideView guideView, PickAppGridView gridView) {
        this.guideView = guideView;
        this.gridView = gridView;
    }

    @Override
    public void run() {
        ArrayList<SlideItem> items = gridView.getPickedItems();
        // Null or empty picks leave the icons and hiddenView unchanged.
        if (items != null && !items.isEmpty()) {
            SlideItem latest = null;
            // With 8 or more items the eighth (index 7) is used, otherwise the last; for example,
            // 3 items give index 2 and 12 items give index 7.
            if (items.size() >= 8) {
                latest = items.get(7);
                guideView.hiddenView = gridView.getChildAt(7);
            } else {
                latest = items.get(items.size() - 1);
                guideView.hiddenView = gridView.getChildAt(items.size() - 1);
            }
            if (latest != null) {
                Drawable bitmap = latest.getIcon();
                guideView.showListIcon.setImageDrawable(bitmap);
                guideView.pickListIcon.setImageDrawable(bitmap);
            }
        }
    }
}
