/*
 * Base for the factories that produce slide pages, with the shared helpers that group items into
 * pages and turn components into slide items. Subclasses build a list of SlideItem, pass it to
 * buildPages and return the result from createPages.
 */
package com.mobile.onelocker.slidelist;

import android.content.ComponentName;
import android.content.Context;
import android.util.SparseArray;

import com.mobile.onelocker.slidable.AppSlideItem;
import com.mobile.onelocker.slidable.BrowserSlideItem;
import com.mobile.onelocker.slidable.SlidePage;
import com.mobile.onelocker.slidable.HookProvider;
import com.mobile.onelocker.slidable.PhoneSlideItem;
import com.mobile.onelocker.slidable.SlideItem;
import com.mobile.onelocker.slidable.SmsSlideItem;

import java.util.ArrayList;

public abstract class SlideListFactory {
    /**
     * The context given at construction; subclasses use it when creating items and sending
     * broadcasts.
     */
    protected Context appContext;

    public SlideListFactory(final Context context) {
        appContext = context;
    }
    
    public abstract SparseArray createPages(Context context);

    @SuppressWarnings("unchecked")
    static SparseArray buildPages(ArrayList items) {
        SparseArray pages = new SparseArray();
        ArrayList one = new ArrayList();

        for (SlideItem i : (ArrayList<SlideItem>)items) {
            one.add(i);

            if (one.size() >= 6) {
                SlidePage pageItem = new SlidePage();
                pageItem.setItems(new ArrayList(one));
                one.clear();
                pages.put(pages.size() + 1, pageItem);
            }

            if (pages.size() >= 3)
                break;
        }

        if (pages.size() < 3) {
            SlidePage pageItem = new SlidePage();
            pageItem.setItems(new ArrayList(one));
            one.clear();
            pages.put(pages.size() + 1, pageItem);
        }

        return pages;
    }

    /**
     * Packages that HookProvider supports get a BrowserSlideItem from getInstance, the default SMS
     * app an SmsSlideItem and the default dialer a new PhoneSlideItem; all others get a new
     * AppSlideItem.
     */
    static SlideItem createAppItem(final Context context, final ComponentName cn) {
        return createAppItem(context, cn, SmsSlideItem.getDefaultSmsPackage(context), PhoneSlideItem.getDefaultDialer(context));
    }

    /**
     * The same, with the default SMS app and dialer looked up once for a whole list.
     */
    static SlideItem createAppItem(Context context, ComponentName cn, String smsPackage, String dialerPackage) {
        String packageName = cn.getPackageName();
        // HookProvider is checked first, so a supported package gets a BrowserSlideItem even if it
        // is the default SMS app or dialer; equals with a null argument is false, so a missing
        // default skips its branch.
        return HookProvider.isSupported(packageName) ?
                BrowserSlideItem.getInstance(context, cn) :
                packageName.equals(smsPackage) ? SmsSlideItem.getInstance(context, cn) :
                packageName.equals(dialerPackage) ? new PhoneSlideItem(context, cn) :
                new AppSlideItem(context, cn);
    }
}
