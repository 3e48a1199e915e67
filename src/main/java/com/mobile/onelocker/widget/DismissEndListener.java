/*
 * Finishes swipe dismissals for ListSwipeTouchListener. Each collapse end lowers the shared
 * pending count under the listener's lock. Only the end that brings the count to zero processes
 * the batch: it removes every recorded position from the adapter and opens or dismisses each
 * notification depending on direction. It then refreshes the list, restores the reused row views,
 * and sends a cancel event so the list drops touch state left from the swipe.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.crashlytics.android.Crashlytics;
import com.mobile.onelocker.notification.BaseNotificationManager;
import com.mobile.onelocker.notification.NotificationData;
import com.mobile.onelocker.track.BehaviorTracker;
import com.mobile.onelocker.track.EventSender;

import java.util.Collections;

/**
 * Runs when a row collapse animation ends. Once all pending dismiss
 * animations are done, it removes the dismissed items and restores the views.
 */
final class DismissEndListener extends AnimatorListenerAdapter {
	private ListSwipeTouchListener listener;
	private View view;
	private boolean right;
	private int originalHeight;

	/**
	 * right is true for a dismissal to the right.
	 */
	DismissEndListener(ListSwipeTouchListener listener, View view, boolean right, int originalHeight) {
		this.listener = listener;
		this.view = view;
		this.right = right;
		this.originalHeight = originalHeight;
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		boolean allAnimationEnd = false;

		// onTouch changes pendingCount and dismissingViews under the same lock when a dismissal
		// starts, so both sides see one consistent count.
		synchronized (listener.lock) {
			listener.pendingCount--;
			listener.dismissingViews.remove(view);
			if (listener.pendingCount == 0) {
				allAnimationEnd = true;
			}
		}
		if (allAnimationEnd) {
			// PendingDismiss.compareTo orders by descending position, so higher positions are
			// removed first and lower ones stay valid. For positions 2 and 5, removing 5 first
			// leaves position 2 pointing at the same item.
			Collections.sort(listener.pendingDismissals);

			int[] reverseSortedPositions = new int[listener.pendingDismissals.size()];
			// Copies the positions in the already sorted, descending order; the loop direction
			// does not change the result.
			for (int i = listener.pendingDismissals.size() - 1; i >= 0; i--) {
				reverseSortedPositions[i] = ((PendingDismiss) listener.pendingDismissals
						.get(i)).position;
			}

			ListHolder holder = listener.adapterHolder;
			// The direction of this last finished swipe is applied to every item in the batch.
			boolean right = this.right;
			for (int position : reverseSortedPositions) {
				NotificationData notificationData = (NotificationData) holder.view.adapter
						.getItem(position);
				// A null item is logged and skipped; the remaining positions are still removed.
				if (notificationData == null) {
					Crashlytics.logException(new Exception(
							"onDismiss: item is null"));
				} else {
					holder.view.adapter.removeAt(position);
					if (right) {
						notificationData.launch();
						// behave_27: notify item opened.
						BehaviorTracker.getInstance().appendStep(27);
					} else {
						// behave_26: notify item dismiss.
						BehaviorTracker.getInstance().appendStep(26);
						EventSender.trackEvent(
								"notification",
								"remove_item",
								notificationData.getPackageName());
					}
					BaseNotificationManager.getInstance().dismissNotification(notificationData);
					BelugaBoostAnalytics.trackEvent("notification",
							"handle_item", right ? "open" : "remove");
				}
			}

			// One refresh after all removals, not one per item.
			holder.view.adapter.notifyDataSetChanged();
			if (holder.view.adapter.isEmpty()) {
				// When nothing is left, the cleanup is posted to the list's message queue instead
				// of running inside this callback.
				holder.view.post(new CleanupRunnable(holder));
			}
			listener.swipePosition = -1;
			for (Object obj : listener.pendingDismissals) {
				PendingDismiss tmp = (PendingDismiss) obj;
				// Row views are reused by the list, so translation, alpha and height are reset.
				// Each container gets the height captured by the DismissAnimationListener that
				// created this listener.
				tmp.contentView.setAlpha(1.0F);
				tmp.contentView.setTranslationX(0.0F);
				ViewGroup.LayoutParams renew = tmp.container
						.getLayoutParams();
				renew.height = originalHeight;
				tmp.container.setLayoutParams(renew);
			}
			long stamp = SystemClock.uptimeMillis();
			// A cancel at time now with coordinates 0,0 and no meta state; it only needs to end
			// any gesture the list is still tracking.
			MotionEvent canceller = MotionEvent.obtain(stamp, stamp,
					MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
			listener.listView.dispatchTouchEvent(canceller);
			// Cleared last so the next batch starts from an empty list.
			listener.pendingDismissals.clear();
		}
	}
}
