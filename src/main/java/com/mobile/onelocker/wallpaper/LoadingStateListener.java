/*
 * Remembers only the most recent loader callback as a LoadingState, so subclasses call each super
 * method before their own work to keep getState current.
 */
package com.mobile.onelocker.wallpaper;

import android.graphics.Bitmap;
import android.view.View;

import com.lantemex.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * 管理加载的listener基类, 只记录了该会话的最后加载状态
 */
public class LoadingStateListener implements ImageLoadingListener {

    /**
     * Stays INIT until the first callback; each later callback overwrites it, so a FAIL followed
     * by a new START reads as START.
     */
    private LoadingState state = LoadingState.INIT;

    /**
     * Reports the last event, not whether any load ever succeeded.
     */
    public final LoadingState getState() {
        return state;
    }

    // 开始加载
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        this.state = LoadingState.START;
    }

    // 加载完成
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage,
                  LoadedFrom loadedFrom, long costInMs) {
        this.state = LoadingState.COMPLETE;
    }

    // 加载失败
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason,
                  LoadedFrom loadedFrom, long costInMs) {
        this.state = LoadingState.FAIL;
    }

    // 加载取消
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        this.state = LoadingState.CANCEL;
    }
}
