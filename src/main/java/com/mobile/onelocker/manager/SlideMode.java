/*
 * Slide list modes, each holding one factory built from the app context when the enum class first
 * loads: AUTO with automatic pages, CUSTOM with manual ones.
 */
package com.mobile.onelocker.manager;

import com.mobile.app.AppContext;
import com.mobile.onelocker.slidelist.AutoSlideListFactory;
import com.mobile.onelocker.slidelist.ManualSlideListFactory;
import com.mobile.onelocker.slidelist.SlideListFactory;

public enum SlideMode {
    /**
     * automatic 默认的模块方式
     */
    AUTO(new AutoSlideListFactory(AppContext.getContext())),
    CUSTOM(new ManualSlideListFactory(AppContext.getContext()));

    final SlideListFactory factory;

    private SlideMode(SlideListFactory factory) {
        this.factory = factory;
    }
}
