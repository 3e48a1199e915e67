/*
 * Redraws a pick grid when run; PickAppGridView posts it 500 ms after a touch ends.
 */
package com.mobile.onelocker.custom_applist;

final class InvalidateRunnable implements Runnable
{
    private PickAppGridView gridView;
    InvalidateRunnable(PickAppGridView pickGridView)
    {
        gridView = pickGridView;
    }

    @Override
    public final void run()
    {
        gridView.invalidate();
    }
}
