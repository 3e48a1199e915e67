/*
 * The load-more footer for XListView: an inflated content area whose bottom margin the list
 * stretches during a pull, a progress bar shown only while loading, and methods to collapse or
 * restore the content's height when pull-load is switched off or on.
 */
package com.mobile.onelocker.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mobilelocker.onelocker.R;

public class XListViewFooter extends LinearLayout {

    private Context context;

    private View contentView;
    private View progressBar;

    public XListViewFooter( Context context ) {
        super(context);
        init(context);
    }

    public XListViewFooter( Context context, AttributeSet attrs ) {
        super(context, attrs);
        init(context);
    }

    private void init( Context context ) {
        this.context = context;
        // Inflated without a parent and then given match-parent width, so the layout root's own
        // layout parameters are not used.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = moreView.findViewById(R.id.xlistview_footer_content);
        progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
    }

    public final int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    // 0: normal, 1: ready to load, 2: loading (shows the progress bar)
    public final void setState( int state ) {
        // The bar is hidden first, so states 0 and 1 and any unknown value all leave it hidden;
        // only 2 shows it.
        progressBar.setVisibility(GONE);
        switch (state) {
            case 1:
                break;

            case 2:
                progressBar.setVisibility(VISIBLE);
                break;
        }
    }

    public final void hideContent() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        // Height 0 hides the content while the footer view stays in the list.
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    public final void setBottomMargin( int height ) {
        // Negative values are ignored, so a drag that would push the margin below zero leaves it
        // unchanged.
        if (height >= 0) {
            LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
            lp.bottomMargin = height;
            contentView.setLayoutParams(lp);
        }
    }

    public final void showContent() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }
}
