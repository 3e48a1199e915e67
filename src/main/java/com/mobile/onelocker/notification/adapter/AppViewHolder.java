/*
 * Holds a row's icon, name and checkbox views, found once by id when the row is inflated, so later
 * binds skip findViewById.
 */
package com.mobile.onelocker.notification.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobilelocker.onelocker.R;

public final class AppViewHolder {
	public ImageView icon;
	public TextView name;
	public CheckBox enabledBox;

	public AppViewHolder(View rowView) {
		this.icon = (ImageView) rowView.findViewById(R.id.app_icon);
		this.name = (TextView) rowView.findViewById(R.id.app_name);
		this.enabledBox = (CheckBox) rowView.findViewById(R.id.app_enable);
	}
}
