/*
 * Holds a hook row's fixed icon, title, summary and intent, builds or refills a list row from
 * them, and on a pick hands the intent to SlideItem.startAndUnlock.
 */
package com.mobile.onelocker.slidable;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobilelocker.onelocker.R;

/**
 * One row of the hook list: an icon, a title and a summary. Picking the row starts its intent and
 * unlocks. The row view's first child holds the content, so the list can shift it sideways.
 */
public class HookItem {
    protected final Context context;
    private final Drawable icon;
    private final String title;
    private final String summary;
    private final Intent intent;

    /**
     * Package-private, so rows are created only by slide items of this package, which may subclass
     * a row to add work after the click.
     */
    HookItem(Context context, Drawable icon, String title, String summary, Intent intent) {
        this.context = context;
        this.icon = icon;
        this.title = title;
        this.summary = summary;
        this.intent = intent;
    }

    public void onClick() {
        SlideItem.startAndUnlock(context, intent);
    }

    public View getView(View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated against the parent for its layout params but not attached, as adapter views
            // require; a recycled view is only refilled.
            view = LayoutInflater.from(context).inflate(R.layout.layout_hook_item, parent, false);
        }
        // A copy, since the icon may be the app's own, which another view shows at another size.
        Drawable.ConstantState state = icon == null ? null : icon.getConstantState();
        ((ImageView) view.findViewById(R.id.hook_item_icon)).setImageDrawable(state == null ? icon : state.newDrawable(context.getResources()));
        ((TextView) view.findViewById(R.id.hook_item_title)).setText(title);
        TextView summaryView = (TextView) view.findViewById(R.id.hook_item_summary);
        summaryView.setText(summary);
        // An empty or null summary hides the line. VISIBLE must be set again as well, because a
        // recycled view may have been hidden for an earlier row.
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        return view;
    }
}
