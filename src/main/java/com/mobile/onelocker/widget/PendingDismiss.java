/*
 * Holds one row waiting for removal: its adapter position, swiped content view and row container.
 * compareTo sorts by descending position so DismissEndListener removes higher positions first.
 * Equality and hash use only the position.
 */
package com.mobile.onelocker.widget;

import android.view.View;

final class PendingDismiss implements Comparable {
	public int position;
	public View contentView;
	public View container;

	public PendingDismiss(int position, View contentView, View container) {
		this.position = position;
		this.contentView = contentView;
		this.container = container;
	}

	@Override
	public final int compareTo(Object obj) {
		// The operands are reversed to give descending order: position 5 sorts before 2.
		return ((PendingDismiss) obj).position - this.position;
	}

	@Override
	public final boolean equals(Object obj) {
		boolean result = true;
		if (this != obj) {
			if (obj == null) {
				result = false;
			} else if (getClass() != obj.getClass()) {
				result = false;
			} else {
				PendingDismiss other = (PendingDismiss) obj;
				if (this.position != other.position) {
					result = false;
				}
			}
		}
		return result;
	}

	@Override
	public final int hashCode() {
		// Consistent with equals, which compares only the position.
		return 31 + this.position;
	}
}
