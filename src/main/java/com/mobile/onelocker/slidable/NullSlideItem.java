/*
 * A placeholder slot: its null context and null component make every SlideItem method take its
 * empty branch.
 */
package com.mobile.onelocker.slidable;

/**
 * Empty slot that pads a page to six entries. It has no icon, label or hooks, launches nothing
 * and is always invalid.
 */
public final class NullSlideItem extends SlideItem {

    public NullSlideItem() {
        super(null, null);
    }
}
