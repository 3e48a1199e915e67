/*
 * Looks up a notification row's icon, title, message, time, open and delete views once, so
 * NotificationAdapter can rebind recycled rows without searching again.
 */
package com.mobile.onelocker.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobilelocker.onelocker.R;

/**
 * Implements the view holder for notification list items
 *
 */
final class NotificationViewHolder {

	ImageView appIcon;
	TextView title;
	TextView message;
	TextView whenView;
	TextView openView;
	TextView deleteView;

	/**
	 * Any id missing from the row layout leaves its field null.
	 */
	NotificationViewHolder(View view) {
		this.appIcon = (ImageView) view.findViewById(R.id.app_icon);
		this.title = (TextView) view.findViewById(R.id.title);
		this.message = (TextView) view.findViewById(R.id.message);
		this.whenView = (TextView) view.findViewById(R.id.when);
		this.openView = (TextView) view.findViewById(R.id.tv_open);
		this.deleteView = (TextView) view.findViewById(R.id.tv_delete);
	}
}
