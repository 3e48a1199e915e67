/*
 * Shows time, date and an AM/PM label taken from TimeManager's current TimeInfo. After inflation
 * it binds the three text views, makes them clickable and fills them. While attached it is
 * registered as a TimeListener, so onTimeChanged refreshes the texts. Clicking any of the three
 * records step 11 with BehaviorTracker.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.log.LogTimer;
import com.mobile.onelocker.manager.TimeInfo;
import com.mobile.onelocker.manager.TimeListener;
import com.mobile.onelocker.manager.TimeManager;
import com.mobile.onelocker.track.BehaviorTracker;
import com.mobilelocker.onelocker.R;

public class TimePane extends RelativeLayout implements View.OnClickListener, TimeListener
{
    private TextView timeText;
    private TextView dateText;
    private TextView amPmText;

    /**
     * Tracks whether this pane is in TimeManager's listeners, so a repeated attach doesn't add it
     * twice and a detach doesn't remove it without an earlier add.
     */
    private boolean registered = false;

    private void updateTime()
    {
        // A fresh TimeInfo is read on every call; a null result leaves the texts as they were.
        TimeInfo time = TimeManager.getInstance(getContext()).getTimeInfo();
        if (time != null)
        {
            if (time.isTwentyFourHour())
            {
                // 24小时显示模式
                timeText.setText(time.getTimeText());
                amPmText.setVisibility(View.GONE);
            }
            else
            {
                // 12小时显示模式
                amPmText.setText(time.getAmPmText());
                amPmText.setVisibility(View.VISIBLE);
                // In 12-hour mode the time text shows getHourText instead of getTimeText.
                timeText.setText(time.getHourText());
            }
            // The date is set in both formats.
            dateText.setText(time.getDateText());
        }
    }

    @Override
    public final void onTimeChanged()
    {
        updateTime();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (!registered)
        {
            // Added on attach and removed on detach, so only attached panes receive time changes.
            TimeManager.getInstance(getContext()).addListener(this);
            registered = true;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 用户点击时间区域
            case R.id.time:

                // 用户点击日期区域
            case R.id.date:

                // 用户点击上下午区域
            case R.id.time_am_pm:
                // All three labels fall through to this same tracking call.
                BehaviorTracker.getInstance().appendStep(11);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {

        if (registered)
        {
            TimeManager.getInstance(getContext()).removeListener(this);
            registered = false;
        }

        super.onDetachedFromWindow();
    }

    public TimePane(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // The LogTimer wraps the view binding, marking the "bind data" step before it stops.
        LogTimer timer = new LogTimer("Locker", "[TimePane][onFinishInflate]");

        this.timeText = ((TextView) findViewById(R.id.time));
        this.dateText = ((TextView) findViewById(R.id.date));
        this.amPmText = ((TextView) findViewById(R.id.time_am_pm));

        this.timeText.setOnClickListener(this);
        this.dateText.setOnClickListener(this);
        this.amPmText.setOnClickListener(this);
        // Hidden from inflation on; updateTime shows it in the 12-hour format only.
        this.amPmText.setVisibility(View.GONE);
        // The texts are filled right away, since time-change callbacks arrive only after attach.
        updateTime();

        timer.mark("bind data");
        timer.stop();
    }
}
