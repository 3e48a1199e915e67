/*
 * Draws its drawable scaled to fit inside the view with its aspect ratio kept and centered, in
 * place of the usual ImageView drawing; nothing is drawn without a drawable.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IconImageView extends ImageView
{
    public IconImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Drawable dr = getDrawable();
        if (dr != null)
        {
            int w = getWidth();
            int h = getHeight();

            int iw = dr.getIntrinsicWidth();
            int ih = dr.getIntrinsicHeight();

            float sw = w * 1.0f / iw;
            float sh = h * 1.0f / ih;

            // The smaller ratio keeps both sides inside: a 100x50 drawable in a 200x200 view
            // scales by 2 to 200x100, drawn from top 50.
            float scale = Math.min(sw, sh);

            int scaledWidth = (int) (iw * scale);
            int scaledHeight = (int) (ih * scale);

            int paddingLeft = (w - scaledWidth) / 2;
            int paddingTop = (h - scaledHeight) / 2;
            dr.setBounds(paddingLeft, paddingTop, scaledWidth + paddingLeft, scaledHeight + paddingTop);
            dr.draw(canvas);
        }
    }
}
