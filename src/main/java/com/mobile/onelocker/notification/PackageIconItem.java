/*
 * A notification item whose icon is looked up by activity component rather than by the posting
 * package. Dismissing it also marks its package list as read in the call log manager.
 */
package com.mobile.onelocker.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.widget.ImageView;

import com.mobile.onelocker.icon.IconImageDownloader.IconScheme;
import com.mobile.onelocker.monitor.calllog.CallLogManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class PackageIconItem extends NotificationData {
	private final ComponentName componentName;
	private final String packages[];

	public PackageIconItem(Context context, String packageName, PendingIntent pendingIntent, String statusBarText,
			String text, long time, String[] packages, ComponentName name) {
		super(context, packageName, pendingIntent, statusBarText, text, time, 0, 0);
		this.packages = packages;
		this.componentName = name;
	}

	@Override
	public void loadIcon(ImageView imageView) {
		// With no component name the id is null, so the image loader gets no icon URI for this
		// item.
		String componentId = componentName != null ? IconScheme.COMPONENT_NAME.wrap(componentName.flattenToString()) : null;
		String iconId = componentId;

		ImageLoader.getInstance().displayImage(iconId, imageView, imageOptions);
	}

	@Override
	public void onDismissed() {
		// The base dismissal handling runs first; the call log update follows.
		super.onDismissed();
		CallLogManager.getInstance(context).markAsRead(packages);
	}
}
