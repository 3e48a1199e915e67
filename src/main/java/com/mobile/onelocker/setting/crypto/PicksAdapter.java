/*
 * Shows PickItem entries as list rows. getView reuses a tagged row or inflates a new one, loads
 * the icon from a drawable resource through the image loader, and sets the name and description.
 * The list passed in is kept by reference, and each position also serves as the item ID.
 */
package com.mobile.onelocker.setting.crypto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobile.onelocker.wallpaper.WallpaperOptions;
import com.mobilelocker.onelocker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

/**
 * @describe picks list adapter data
 */
public final class PicksAdapter extends BaseAdapter {
    /**
     * One options object shared by all rows; in-memory caching lets the loader reuse a bitmap when
     * a row shows the same icon again.
     */
    private static final DisplayImageOptions imageOptions = new WallpaperOptions().cacheInMemory(true).build();
    private LayoutInflater inflater = null;
    private ArrayList<PickItem> items;
    public PicksAdapter(Context context, ArrayList<PickItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public final int getCount() {
        // The list must be non-null, since its size is read directly.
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
    public final View getView(int position, View convertView, ViewGroup parent) {
        PickViewHolder vh;
        // A recycled view without a tag holds no PickViewHolder, so a fresh row is inflated in its
        // place instead of casting a null tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = this.inflater.inflate(R.layout.picks_list_item_layout, parent, false);
            vh = new PickViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (PickViewHolder) convertView.getTag();
        }
        PickItem pickItem = (PickItem) getItem(position);
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(pickItem.getIconRes())), vh.iconView, imageOptions);
        vh.nameView.setText(pickItem.getName());
        vh.introView.setText(pickItem.getDescription());
        return convertView;
    }
}
