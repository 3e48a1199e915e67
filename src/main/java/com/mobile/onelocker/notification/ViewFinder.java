package com.mobile.onelocker.notification;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Collects views whose class is viewClass or a subclass, searching depth-first. Results build up
 * in the one list across calls.
 */
final class ViewFinder {
	private final Class viewClass;
	private final ArrayList views = new ArrayList();

	public ViewFinder(Class controlClass) {
		this.viewClass = controlClass;
	}

	private ArrayList collectViews(ViewGroup viewGroup) {
		int childrenCount = viewGroup.getChildCount();
		for (int i = 0; i < childrenCount; i++) {
			View v = viewGroup.getChildAt(i);
			if (v == null)
				continue;

			// A matching ViewGroup is added as a whole, and its own children are not searched.
			if (viewClass.isAssignableFrom(v.getClass())) {
				// if the view object can be assigned from the current view
				// object, it can be added to the found controls collection
				views.add(v);
			} else {
				if (v instanceof ViewGroup)
					collectViews((ViewGroup) v);
			}
		}
		return views;
	}

	/**
	 * A non-group view, or null, is checked on its own. Either way the shared list is returned,
	 * not a copy.
	 */
	public final ArrayList getViews(View view) {
		ArrayList toReturn = null;

		if (view instanceof ViewGroup) {
			// a container: collect the matching views below it
			toReturn = collectViews((ViewGroup) view);
		} else {
			// a single view: check it directly
			if (view != null && viewClass.isAssignableFrom(view.getClass()))
				views.add(view);
			toReturn = views;
		}

		return toReturn;
	}
}
