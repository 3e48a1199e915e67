/*
 * Shows a hint that the user can swipe up, placed at a window position carried by a
 * ShowSlideGuideEvent from EventBus. The view registers on the default bus in onFinishInflate and
 * starts hidden. Each qualifying event counts one show in LockerSettings, resets the view,
 * positions the content and fades it out after a delay.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.client.ScreenInfo;
import com.mobile.onelocker.event.ShowSlideGuideEvent;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.util.ViewAnimations;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

public class SlideGuideView extends RelativeLayout {

    private LinearLayout contentLayout;

    private ImageView arrowView;

    /**
     * Delay before the fade: twice the sum of the bounce-decelerate and bounce times, e.g. (300 +
     * 200) × 2 = 1000.
     */
    private int bounceDuration = 0;

    private int shortAnimTime = 0;

    private int slideHeight;

    private int screenHeight;

    public SlideGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears a fade that may still be running or may have left the alpha low, so the next show
     * starts fully opaque.
     */
    final void reset() {
        clearAnimation();
        setAlpha(1f);
        setVisibility(View.GONE);
    }

    public void onEvent(ShowSlideGuideEvent event) {
        // Ignored for empty events and when sliding is enabled in LockerSettings.
        if (!event.isEmpty() && !LockerSettings.isSlideEnabled()) {
            LockerSettings.increaseSlideShowTimes();
            reset();
            // Places the content relative to the event's y, using integer division: y 1000, slide
            // height 200 and screen height 1920 give 1000 + 100 − 960 = 140.
            contentLayout.setY(event.mYPositionOnWindow +
                    (slideHeight / 2 - screenHeight / 2));
            setVisibility(View.VISIBLE);
            ViewAnimations
                    .fadeOutDelayed(this, bounceDuration, shortAnimTime,
                            new SlideGuideAnimListener(this));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        contentLayout = (LinearLayout) findViewById(R.id.slide_guide_content);
        arrowView = (ImageView) findViewById(R.id.slide_guide_arrow);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.swipe_up_arrow);
        // The swipe-up arrow bitmap is rotated 90 degrees by WallpaperHelper before use.
        arrowView.setImageDrawable(WallpaperHelper.rotateBitmap(bitmap, 90));

        Resources res = getResources();
        bounceDuration =
                res.getInteger(R.integer.bounce_decelerate_time) +
                        res.getInteger(R.integer.bounce_time);
        bounceDuration <<= 1;
        shortAnimTime = res.getInteger(R.integer.config_shortAnimTime);

        slideHeight = res.getDimensionPixelOffset(R.dimen.slide_height);
        screenHeight = ScreenInfo.getInstance(getContext()).getScreenHeight();

        setVisibility(View.GONE);
        EventBus.getDefault().register(this);
    }
}
