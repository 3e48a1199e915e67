/*
 * Computes, once at class load, the image sizes used for wallpapers from the current screen: a
 * bucketed large size, a quarter-scale small size, and the raw screen size.
 */
package com.mobile.onelocker.wallpaper;

import com.mobile.app.AppContext;
import com.mobile.onelocker.util.ScreenUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public final class ImageSizes {
    /**
     * 大图尺寸，宽度按屏幕宽度取档，宽高比为16:9
     */
    public static final ImageSize largeSize;
    /**
     * 小图尺寸，为大图的四分之一
     */
    public static final ImageSize smallSize;
    /**
     * 屏幕尺寸
     */
    public static final ImageSize screenSize;


    static {
        int largeEdge = 480;
        AppContext context = AppContext.getInstance();
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        // Widths snap up to the next bucket of 480, 540, 720, 800 or 1080, e.g. 600 becomes 720
        // and anything above 800 becomes 1080.
        if (width > 480) {
            if (width <= 540) {
                largeEdge = 540;
            } else if (width <= 720) {
                largeEdge = 720;
            } else if (width <= 800) {
                largeEdge = 800;
            } else {
                largeEdge = 1080;
            }
        }

        // Height is the bucket width times 16/9, rounded: 720 gives 1280, so smallSize is 180x320
        // by integer division.
        int largeHeight = Math.round(largeEdge * 1.7777778F);
        largeSize = new ImageSize(largeEdge, largeHeight);
        smallSize = new ImageSize(largeEdge / 4, largeHeight / 4);
        screenSize = new ImageSize(width, height);
    }
}
