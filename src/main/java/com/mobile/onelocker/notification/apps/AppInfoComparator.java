/*
 * Orders apps with checked ones first, then by label using the default locale's Collator.
 */
package com.mobile.onelocker.notification.apps;

import java.text.Collator;
import java.util.Comparator;

public final class AppInfoComparator implements Comparator {
	@Override
	public int compare(Object object1, Object object2) {
		AppInfo a = (AppInfo) object1;
		AppInfo b = (AppInfo) object2;
		int v1 = a.isChecked() ? 0 : 1;
		int v2 = b.isChecked() ? 0 : 1;
		// Checked maps to 0 and unchecked to 1, so a checked a against an unchecked b gives -1 and
		// a sorts first.
		int result = v1 < v2 ? -1 : v1 == v2 ? 0 : 1;
		if (result == 0) {
			Collator theCollator = Collator.getInstance();
			String label1 = a.getLabel();
			String label2 = b.getLabel();
			result = theCollator.compare(label1, label2);
		}
		return result;
	}
}
