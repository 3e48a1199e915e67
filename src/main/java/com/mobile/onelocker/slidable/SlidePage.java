/*
 * Holds one page's slide item list; setItems stores the caller's list itself, so later changes to
 * that list show on the page.
 */
package com.mobile.onelocker.slidable;

import java.util.ArrayList;

/**
 * The slide items of one page. getItems returns the held list itself, so callers that append to it
 * change the page.
 */
public final class SlidePage {
    private ArrayList items = new ArrayList();

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public ArrayList getItems() {
        return items;
    }
}
