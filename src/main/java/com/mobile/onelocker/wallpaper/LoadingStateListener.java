package com.mobile.onelocker.wallpaper;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 管理加载的listener基类, 只记录了该会话的最后加载状态
 */
public class LoadingStateListener implements com.c.a.b.f.a {

    /**
     * Only the latest callback is kept, e.g. START then CANCEL leaves CANCEL. It stays INIT until
     * the first callback, and overrides must call super to keep this current.
     */
    private LoadingState state = LoadingState.INIT;

    public final LoadingState getState() {
        return state;
    }

    // 开始加载
    @Override
    public void a(String imageUri, View view) {
        this.state = LoadingState.START;
    }

    // 加载完成
    @Override
    public void a(String imageUri, View view, Bitmap loadedImage,
                  com.c.a.b.a.g loadedFrom, long costInMs) {
        this.state = LoadingState.COMPLETE;
    }

    // 加载失败
    @Override
    public void a(String imageUri, View view, com.c.a.b.a.b failReason,
                  com.c.a.b.a.g loadedFrom, long costInMs) {
        this.state = LoadingState.FAIL;
    }

    // 加载取消
    @Override
    public void b(String imageUri, View view) {
        this.state = LoadingState.CANCEL;
    }
}
