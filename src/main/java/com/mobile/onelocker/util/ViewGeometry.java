/*
 * Geometry helpers for views. They compute center points from a bounding box or from a view's
 * global visible rect, test whether a point falls inside a view's bounds built from its getX, getY
 * and size, and test whether a view's left edge on screen lies beyond a given x. containsPoint
 * logs the point and the rectangle through AppLogger.
 */
package com.mobile.onelocker.util;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.mobile.log.AppLogger;

/**
 * Class to compute geometry of a view
 */
public class ViewGeometry {
    private static String TAG = ViewGeometry.class.getSimpleName();

    public static final Point computeCenter(int x, int y, int width, int height) {
        // Integer halves round down: x 10 and width 5 give a center x of 12.
        return new Point(x + (width / 2), y + (height / 2));
    }

    public static final Point getScreenCenter(View view) {
        Point point = null;
        if (view != null) {
            Rect globalVisibleRect = new Rect();
            view.getGlobalVisibleRect(globalVisibleRect);
            point = new Point(globalVisibleRect.left + (globalVisibleRect.width() / 2), globalVisibleRect.top + (globalVisibleRect.height() / 2));
        }
        return point;
    }

    public static boolean isGreaterThan(float x, float y) {
        return (x > y);
    }

    public static boolean containsPoint(Point centerPoint, View rootView) {
        boolean containsPoint = false;
        if (centerPoint != null && rootView != null) {
            AppLogger.logInfoPersist(TAG, "centerPoint is # " + "x->" + centerPoint.x + ", y->" + centerPoint.y);
            // getX and getY are relative to the parent and include translation, so the rectangle
            // is in the parent's coordinates and the point has to be given in the same space.
            int x = (int) rootView.getX();
            int y = (int) rootView.getY();
            int bottom = y + rootView.getHeight();
            int right = x + rootView.getWidth();

            Rect rect = new Rect(x, y, right, bottom);
            AppLogger.logInfoPersist(TAG, "rootView rect is # " + "left->" + rect.left + ",top->" + rect.top +
                    ", right->" + rect.right + ", bottom->" + rect.bottom);
            // Rect.contains includes the left and top edges but not the right and bottom ones.
            containsPoint = rect.contains(centerPoint.x, centerPoint.y);
        }
        return containsPoint;
    }

    public static boolean isBeyondX(View view, float positionX) {
        boolean beyondPositionX = false;
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The comparison is strict: a view whose left edge is exactly at positionX is not
            // beyond it.
            beyondPositionX = isGreaterThan(location[0], positionX);
        }
        return beyondPositionX;
    }
}
