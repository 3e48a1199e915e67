/*
 * Draws a wallpaper drawable scaled to cover the view and centered. A styled attribute decides
 * whether the drawable is WallpaperController's current drawable or its mode drawable. While
 * attached the view listens to the controller, and each onWallpaperChanged posts a
 * WallpaperDelayedRunnable. updateWallpaper swaps the drawable; when it changes, it keeps the old
 * one as previousDrawable, sets transitionState to 1 and posts a WallpaperRefreshRunnable one
 * second later. With crossfade on, onDraw fades the new drawable in over the old for 500 ms,
 * invalidating every frame while transitionState is 1.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.mobilelocker.onelocker.R;
import com.mobile.onelocker.manager.WallpaperListener;
import com.mobile.onelocker.manager.WallpaperController;

public class WallpaperView extends View implements WallpaperListener
{
    private Handler handler;

    private boolean attached = false;

    // 壁纸是否开启了交叉渐变效果
    private boolean crossfade = false;

    // 壁纸选择备用壁纸还是模块壁纸的标志位
    private boolean useAltWallpaper = false;

    private Drawable currentDrawable;

    Drawable previousDrawable;

    /**
     * Read from styled attribute index 2, with a default of 1.
     */
    int mode;

    /**
     * 1 while a transition is in progress, 2 when idle.
     */
    long transitionState = 2L;

    /**
     * -1 means the current fade hasn't drawn its first frame yet.
     */
    private long transitionStartTime = -1L;

    private Runnable transitionRunnable;

    public WallpaperView(Context context, AttributeSet attributes)
    {
        super(context, attributes);
        handler = new Handler();
        transitionRunnable = new WallpaperRefreshRunnable(this);
        TypedArray t = context.obtainStyledAttributes(attributes, R.styleable.WallpaperView);
        // The indices follow the R.styleable.WallpaperView array order. The defaults are:
        // alternate wallpaper on, crossfade off, mode 1.
        useAltWallpaper = t.getBoolean(1, true);
        crossfade = t.getBoolean(0, false);
        mode = t.getInteger(2, 1);
        // Returns the TypedArray to the pool; it must not be read afterwards.
        t.recycle();
    }

    /**
     * Package-visible helper that drops previousDrawable and returns null.
     */
    static Drawable clearPreviousDrawable(WallpaperView view)
    {
        view.previousDrawable = null;
        return null;
    }

    /**
     * Package-visible helper that forces the idle state 2 and returns it.
     */
    static long endTransition(WallpaperView view)
    {
        view.transitionState = 2L;
        return 2L;
    }

    /**
     * 根据数据变更获取最新的drawable
     */
    final void updateWallpaper()
    {
        Drawable drawable = null;
        if (useAltWallpaper)
        {
            drawable = WallpaperController.getInstance(getContext()).getCurrentDrawable();
        }
        else
        {
            drawable = WallpaperController.getInstance(getContext()).getModeDrawable();
        }
        // A transition starts only when a different drawable replaces an existing one. The first
        // load, or the same drawable again, just drops previousDrawable.
        if (currentDrawable != null && currentDrawable != drawable)
        {
            // Removing first keeps only one refresh pending, even when changes come quickly.
            handler.removeCallbacks(transitionRunnable);
            previousDrawable = currentDrawable;
            transitionState = 1L;
            handler.postDelayed(transitionRunnable, 1000L);
        }
        else
        {
            previousDrawable = null;
        }
        currentDrawable = drawable;
        // postInvalidate also works when called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * 根据界面宽高与图片原有的宽高来计算合适的缩放比，居中显示
     */
    private void drawScaled(Drawable drawable, Canvas canvas, int alpha)
    {
        if (drawable != null)
        {
            int viewWidth = getWidth();  // 界面宽
            int viewHeight = getHeight();  // 界面高
            // Before layout the size is 0, and nothing is drawn.
            if (viewWidth > 0 && viewHeight > 0)
            {
                // Taking the smaller ratio makes the image cover the view. Example: a 1000x2000
                // image in a 500x800 view gives ratios 2.0 and 2.5; 2.0 is used, so the image
                // becomes 500x1000 with top -100, and the overflow is split evenly above and
                // below.
                int width = drawable.getIntrinsicWidth();  // 图片宽
                int height = drawable.getIntrinsicHeight(); // 图片高
                // 获取界面宽高对图片宽高的缩放比
                float scale = Math.min(width * 1.0F / viewWidth, height * 1.0F / viewHeight);
                // 图片原始比例下的宽高按该比例缩放
                width = (int) Math.ceil(width / scale);
                height = (int) Math.ceil(height / scale);
                // 居中计算图片左上角坐标位置
                int left = (viewWidth - width) / 2;
                int top = (viewHeight - height) / 2;
                // 图片绘制
                drawable.setAlpha(alpha);
                // Bounds start at negative coordinates when the scaled image is larger than the
                // view.
                drawable.setBounds(left, top, width + left, height + top);
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public final void onWallpaperChanged(int mode)
    {
        // Handling is posted to this view's message queue instead of being done inside the
        // callback.
        post(new WallpaperDelayedRunnable(this, mode));
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The attached flag prevents a second registration, and edit mode skips the controller
        // entirely.
        if (!isInEditMode() && !attached)
        {
            // 注册监听，当有壁纸变更时，会回调该View
            WallpaperController.getInstance(getContext()).addListener(this);
            // On the first attach currentDrawable is null, so no transition starts.
            updateWallpaper();
            attached = true;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if (attached)
        {
            WallpaperController.getInstance(getContext()).removeListener(this);
            attached = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        long time = getDrawingTime();
        if (crossfade)
        {
            int alpha = 255;
            if (transitionState == 1)
            {
                if (transitionStartTime == -1L)
                {
                    transitionStartTime = time;
                }
                // delta is the fade progress over 500 ms: 250 ms in gives 0.5 and alpha 127.
                float delta = (time - transitionStartTime) * 1.0F / 500.0F;
                if (delta >= 1.0F)
                {
                    // At 500 ms or later the transition ends, and the new drawable draws fully
                    // opaque at alpha 255.
                    transitionState = 2L;
                    transitionStartTime = -1L;
                }
                else
                {
                    alpha = (int) (delta * 255.0F);
                }
            }
            else
            {
                // Outside a transition the old drawable is dropped, so only currentDrawable is
                // drawn.
                previousDrawable = null;
            }
            // The old drawable is drawn opaque underneath, and the new one goes over it at the
            // growing alpha.
            drawScaled(previousDrawable, canvas, 255);
            drawScaled(currentDrawable, canvas, alpha);
        }
        else
        {
            // Without crossfade only the current drawable is drawn, even while transitionState is
            // 1.
            drawScaled(currentDrawable, canvas, 255);
        }
        // Invalidating on every frame keeps onDraw running while the state stays at 1.
        if (transitionState == 1)
        {
            invalidate();
        }
    }
}
