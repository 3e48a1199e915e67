/*
 * Shows an animated swipe hint as an overlay until the user has swiped once. The view registers on
 * the default EventBus in onFinishInflate and reacts to start, cancel and swipe-success events.
 * startGuide declines to show when swiping is already enabled or the hook layout is visible;
 * otherwise it counts the showing, attaches a GuideEndListener to the outer ring animation and
 * fades the view in with a GuideAnimationListener. A successful swipe hides the hint and enables
 * swiping in LockerSettings, which makes every later startGuide return at its first check.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.onelocker.event.CancelSwipeGuideEvent;
import com.mobile.onelocker.event.StartSwipeGuideEvent;
import com.mobile.onelocker.event.SwipeSuccessEvent;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.util.ViewAnimations;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

public class SwipeGuideView extends RelativeLayout
{
    ImageView upArrow;

    ImageView outerRing;

    Animation upArrowAnimation;

    Animation outerRingAnimation;

    public SwipeGuideView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final void startGuide()
    {
        // 已经滑动成功则不再显示引导
        if (LockerSettings.isSwipeEnabled())
        {
            return;
        }
        if (LockerViewController.getInstance().getHookLayout().getVisibility() == View.VISIBLE)
        {
            return;
        }

        // 更新滑动引导显示的次数
        LockerSettings.increaseSwipeShowTimes();

        // Both animations are loaded once and reused on later showings, while the end listener is
        // reattached on every showing.
        if (upArrowAnimation == null)
        {
            upArrowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_up_arrow);
        }
        if (outerRingAnimation == null)
        {
            outerRingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_outer_ring);
        }
        outerRingAnimation.setAnimationListener(new GuideEndListener(this));
        setVisibility(View.VISIBLE);
        // The view is made visible at alpha 0, so nothing shows until the delayed fade raises it
        // to 1.
        setAlpha(0f);
        // 引导界面渐显
        ViewAnimations.fadeToDelayed(this, 1f, 500, 1000, new GuideAnimationListener(this));
    }

    public final void startGuideDelayed(boolean start)
    {
        if (start)
        {
            // 延迟300毫秒开始引导界面初始显示操作
            postDelayed(new GuideRunnable(this), 300);
        }
    }

    /**
     * Stops both animations, hides the view and puts alpha back to 1, so a guide hidden in the
     * middle of its fade doesn't keep a partial alpha.
     */
    public final void hideGuide()
    {
        upArrow.clearAnimation();
        outerRing.clearAnimation();
        setVisibility(View.GONE);
        setAlpha(1f);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Detaching always stops the animations and hides the guide.
        hideGuide();
        super.onDetachedFromWindow();
    }

    /**
     * 消除滑动提示
     */
    public void onEvent(CancelSwipeGuideEvent event)
    {
        // Events that report themselves empty are ignored.
        if (!event.isEmpty())
        {
            hideGuide();
        }
    }

    /**
     * 开始滑动提示
     */
    public void onEvent(StartSwipeGuideEvent event)
    {
        if (!event.isEmpty())
        {
            startGuide();
        }
    }

    /**
     * 滑动成功
     */
    public void onEvent(final SwipeSuccessEvent e)
    {
        if (!e.isEmpty())
        {
            hideGuide();
            // enableSwipe runs only once; after that, startGuide always returns before showing
            // anything.
            if (!LockerSettings.isSwipeEnabled())
            {
                LockerSettings.enableSwipe();
            }
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        upArrow = (ImageView) findViewById(R.id.up_arrow);
        outerRing = (ImageView) findViewById(R.id.outer_ring);
        // hideGuide needs upArrow and outerRing, so it runs only after both are looked up. The
        // guide therefore starts hidden.
        hideGuide();
        // Registration comes after the views are bound, because the event handlers use them.
        EventBus.getDefault().register(this);
    }

}
