package com.mobile.onelocker.notification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.c.a.b.d.d;
import com.c.a.b.d_2;
import com.c.a.b.f_2;
import com.mobile.onelocker.notification.apps.AppInfo;
import com.mobile.onelocker.wallpaper.WallpaperOptions;
import com.mobilelocker.onelocker.R;

import java.util.ArrayList;

public final class AppListAdapter extends BaseAdapter {
	/**
	 * These display options are shared by all adapters and keep icons cached in memory.
	 */
	private static final d_2 displayOptions = new WallpaperOptions().a(true).b();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;
		View rowView;
		// A recycled row is reused only if it carries a holder tag. Otherwise a fresh row is
		// inflated, so the cast below always finds a holder.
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
		holder.enabledBox.setChecked(appInfo.isChecked());

		String componentId, iconId;
		// Only the phone entry has a component. Other apps get their icon id from the package name
		// instead.
		if (appInfo.getComponentName() != null) {
			componentId = d.COMPONENT_NAME.b(appInfo.getComponentName().flattenToString());
			iconId = componentId;
		} else {
			componentId = d.PACKAGE_NAME.b(appInfo.getPackageName());
			iconId = componentId;
		}

		f_2.a().a(iconId, holder.icon, displayOptions);

		return rowView;
	}

}
