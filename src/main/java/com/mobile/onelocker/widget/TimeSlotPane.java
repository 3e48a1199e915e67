/*
 * Shows the string of TimeManager's current TimeOfDay and refreshes it whenever onTimeOfDayChanged
 * fires. The pane registers as a listener in onFinishInflate and fills the text at once.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.mobile.log.LogTimer;
import com.mobile.onelocker.manager.TimeOfDayListener;
import com.mobile.onelocker.manager.TimeManager;
import com.mobile.onelocker.manager.TimeOfDay;

public class TimeSlotPane extends LightTypefaceTextView implements TimeOfDayListener
{
    private void updateSlotText()
    {
        // A null TimeOfDay keeps the previous text.
        TimeOfDay time = TimeManager.getInstance(getContext()).getTimeOfDay();
        if (time != null)
        {
            setText(time.toString());
        }
    }

    @Override
    public final void onTimeOfDayChanged()
    {
        updateSlotText();
    }

    public TimeSlotPane(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        LogTimer timer = new LogTimer("Locker", "[TimeSlotPane][onFinishInflate]");

        // The pane registers at inflation and fills the text right after, so it shows a value
        // before the first callback.
        TimeManager.getInstance(getContext()).addListener(this);
        updateSlotText();

        timer.mark("bind data");
        timer.stop();
    }
}
