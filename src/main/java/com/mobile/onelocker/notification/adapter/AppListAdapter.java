/*
 * Feeds AppInfo rows to a list view. Each row shows the app label, a checkbox holding the checked
 * flag, and an icon the image loader fetches asynchronously. Rows are reused through an
 * AppViewHolder stored in the view tag, so the child views are looked up only once.
 */
package com.mobile.onelocker.notification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobile.onelocker.icon.IconImageDownloader.IconScheme;
import com.mobile.onelocker.notification.apps.AppInfo;
import com.mobile.onelocker.wallpaper.WallpaperOptions;
import com.mobilelocker.onelocker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class AppListAdapter extends BaseAdapter {
	/**
	 * One options object is shared by every adapter. Memory caching lets icons shown before be
	 * reused when rows scroll back into view.
	 */
	private static final DisplayImageOptions displayOptions = new WallpaperOptions().cacheInMemory(true).build();
	private LayoutInflater inflater;
	private ArrayList items;

	public AppListAdapter(Context ctx, ArrayList itemList) {
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = itemList;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids do not follow items if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;
		View rowView;
		// A recycled view without a holder tag cannot be rebound, so a new row is inflated
		// instead.
		if (convertView == null || convertView.getTag() == null) {
			rowView = this.inflater.inflate(R.layout.list_item_layout, parent, false);
			holder = new AppViewHolder(rowView);
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (AppViewHolder) rowView.getTag();
		}

		AppInfo appInfo = (AppInfo) getItem(position);
		holder.name.setText(appInfo.getLabel());
		// The checkbox and label are set on every bind because a recycled row still holds the last
		// app's state.
		holder.enabledBox.setChecked(appInfo.isChecked());

		String componentId, iconId;
		// An entry with a component, such as the phone entry from queryLaunchableApps, gets a
		// component-based icon id. Any other entry gets a package-based one.
		if (appInfo.getComponentName() != null) {
			componentId = IconScheme.COMPONENT_NAME.wrap(appInfo.getComponentName().flattenToString());
			iconId = componentId;
		} else {
			componentId = IconScheme.PACKAGE_NAME.wrap(appInfo.getPackageName());
			iconId = componentId;
		}

		// The icon is requested on every bind, so a reused ImageView is pointed at the new row's
		// icon.
		ImageLoader.getInstance().displayImage(iconId, holder.icon, displayOptions);

		return rowView;
	}

}
