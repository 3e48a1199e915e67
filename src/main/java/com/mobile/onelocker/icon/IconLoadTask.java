/*
 * A task is built with a drawable, an id and a listener, run once, and delivers its result through
 * onPostExecute. The screen size is read from the AppContext singleton on the background thread,
 * and every bitmap it makes matches that size.
 */
package com.mobile.onelocker.icon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.mobile.app.AppContext;
import com.mobile.onelocker.util.ScreenUtils;

/**
 * Renders a drawable off the UI thread into a bitmap of the screen's size: scaled to cover the
 * screen and centred, so the lock screen draws a ready-made picture. The listener gets the bitmap
 * with the id the task was started with, or onLoadFailed when there is nothing to draw.
 */
public final class IconLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private final Drawable drawable;
    private final String id;
    private final IconLoadListener listener;

    public IconLoadTask(Drawable drawable, String id, IconLoadListener listener) {
        this.drawable = drawable;
        this.id = id;
        this.listener = listener;
    }

    @Override
    protected final Bitmap doInBackground(Void... params) {
        // A null drawable gives a null result, which onPostExecute turns into onLoadFailed.
        if (drawable == null) return null;
        AppContext context = AppContext.getInstance();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);

        // A BitmapDrawable whose bitmap is null falls through to the intrinsic-size path.
        Bitmap source = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        // The bitmap's pixel size is preferred over the drawable's intrinsic size.
        int width = source != null ? source.getWidth() : drawable.getIntrinsicWidth();
        int height = source != null ? source.getHeight() : drawable.getIntrinsicHeight();
        // A drawable without a size (a plain colour) fills the screen.
        if (width <= 0 || height <= 0) {
            width = screenWidth;
            height = screenHeight;
        }
        // The same cover-and-centre arithmetic as WallpaperView.drawScaled.
        float scale = Math.min(width * 1.0F / screenWidth, height * 1.0F / screenHeight);
        // ceil keeps rounding down from leaving a one-pixel gap at an edge.
        int scaledWidth = (int) Math.ceil(width / scale);
        int scaledHeight = (int) Math.ceil(height / scale);
        int left = (screenWidth - scaledWidth) / 2;
        int top = (screenHeight - scaledHeight) / 2;
        Rect target = new Rect(left, top, left + scaledWidth, top + scaledHeight);

        // The output is always the full screen size, whatever the source's size, at four bytes per
        // pixel.
        Bitmap result = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (source != null) {
            // A null source rectangle draws the whole bitmap. The filter flag smooths the scaling.
            canvas.drawBitmap(source, null, target, new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            // A copy is drawn, so the bounds of the shared drawable stay as they are.
            Drawable.ConstantState state = drawable.getConstantState();
            // A drawable without a constant state is drawn itself, and its bounds are changed.
            Drawable copy = state != null ? state.newDrawable() : drawable;
            copy.setBounds(target);
            copy.draw(canvas);
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        // onPostExecute runs on the UI thread, so the listener is called there.
        if (bitmap != null) {
            listener.onLoaded(bitmap, id);
        } else {
            listener.onLoadFailed();
        }
    }
}
