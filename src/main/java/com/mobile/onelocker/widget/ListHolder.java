/*
 * Gives the swipe listeners access to the NotificationCenterView whose adapter and click handler
 * they use.
 */
package com.mobile.onelocker.widget;

public final class ListHolder {
	final NotificationCenterView view;

	ListHolder(NotificationCenterView owner) {
		this.view = owner;
	}
}
