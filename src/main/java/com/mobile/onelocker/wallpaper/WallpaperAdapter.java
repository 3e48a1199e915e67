/*
 * Lays out wallpaper items two per list row: setItems stores the flat list and its size, getCount
 * turns that into rows, and getView binds the pair of thumbnails in each row, padding an odd last
 * row with EmptyWallpaper.EMPTY.
 */
package com.mobile.onelocker.wallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobilelocker.onelocker.R;

import java.util.List;

public final class WallpaperAdapter extends BaseAdapter {
    private Context context;

    private WallpaperSettingsView settingsView;

    private List items;

    /**
     * 记录items的数量，判空、越界都可以使用
     * setItems时更新
     */
    private int itemCount;


    public WallpaperAdapter(Context context, WallpaperSettingsView parent) {
        this.context = context;
        this.settingsView = parent;

        // Each new adapter clears the shared wallpaper session.
        WallpaperSession.getInstance().reset();
    }

    public final WallpaperSettingsView getSettingsView() {
        return this.settingsView;
    }

    /**
     * getView compares indexes against itemCount rather than the live list size, so call this
     * again whenever the list changes.
     */
    public final void setItems(List items) {
        this.items = items;
        this.itemCount = this.items != null ? this.items.size() : 0;
    }

    @Override
    public final int getCount() {
        int result;
        if (this.items == null) {
            result = 0;
        } else {
            // Rows round up: 5 items give ceil(2.5) = 3 rows.
            result = (int) Math.ceil(this.items.size() / 2.0F);
        }
        return result;
    }

    @Override
    public final Object getItem(int position) {
        // Takes a flat item index, not a row position; getView passes 2 * row and 2 * row + 1.
        return items != null ? (WallpaperItem) items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        ThumbnailPairHolder holder;
        if (this.items == null) {
            // With no list set, no row view is built.
            result = null;
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.wallpaper_two_thumnails, parent, false);
                holder = new ThumbnailPairHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ThumbnailPairHolder) convertView.getTag();
            }

            // 每行显示两张缩略图
            int offset = position << 1;
            // Row 2 of 5 items: left index 4, right index 5 is not below itemCount 5, so the right
            // cell gets EMPTY.
            WallpaperItem item = (WallpaperItem) getItem(offset);
            holder.left.bindWallpaper(item, this);
            ++offset;
            if (offset < itemCount) {
                 item = (WallpaperItem) getItem(offset);
                holder.right.bindWallpaper(item, this);
            } else {
                holder.right.bindWallpaper(EmptyWallpaper.EMPTY, this);
            }
            result = convertView;
        }
        return result;
    }
}
