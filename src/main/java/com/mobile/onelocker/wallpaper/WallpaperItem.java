/*
 * Base for wallpaper entries: holds the image address, thumbnail address and list metadata, and
 * routes loading through LoadingListenerRelay with options each subclass chooses per mode.
 * Subclasses differ in getOptions, how canSelect applies the wallpaper, whether getLocalPath uses
 * the disk cache, and persistence.
 */
package com.mobile.onelocker.wallpaper;

import com.lantemex.listener.ImageLoadingListener;
import com.lantemex.listener.LoadingListenerRelay;
import com.lantemex.listener.ThumbnailsViewWrapper;
import com.mobile.onelocker.manager.WallpaperController;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.io.File;

/**
 * 壁纸条目所对应的基类, 多个属性写成public, 因为继承类必须具有某种属性
 */
public abstract class WallpaperItem implements Cloneable {

    /**
     * Passed to WallpaperHelper.create by clone to choose what kind of item to build.
     */
    public int type;
    public String id;
    /**
     * 图片地址, ImageLoader据此加载
     */
    public String uri;
    /**
     * 缩略图地址, 仅用于ImageLoader
     */
    public String thumbUri;
    public int order;
    public String title;

    public WallpaperItem(int type) {
        this.title = "";
        this.type = type;
    }

    protected abstract DisplayImageOptions getOptions(boolean isThumbnail);

    /**
     * Loads the full image cropped to targetSize with the non-thumbnail options and returns the
     * request object that receives the bitmap.
     */
    public final CancellableImageRequest loadCropped(ImageSize targetSize, ImageLoadingListener listener, ThumbnailsViewWrapper progressListener) {
        String imageUri = this.uri;
        CancellableImageRequest request = new CancellableImageRequest(imageUri, targetSize, ViewScaleType.CROP);
        LoadingListenerRelay.displayImage(imageUri, request, getOptions(false), listener, progressListener);
        return request;
    }

    /**
     * 获取该图片在磁盘缓存中的本地路径
     * 若该图片从未下载过，得到的路径可能指向一个尚未存在的位置
     *
     * @return cached file path
     */
    public String getLocalPath() {
        String uri = this.uri;
        String result = null;
        if (uri != null) {
            // The path is what the disk cache maps uri to and may not exist yet; a null uri or a
            // null file gives null.
            File file = ImageLoader.getInstance().getDiskCache().get(uri);
            if (file != null) {
                result = file.getAbsolutePath();
            }
        }
        return result;
    }

    public void display(ImageAware imageAware, ImageLoadingListener listener,
                        ThumbnailsViewWrapper progressListener, boolean isThumbnail) {
        // Falls back to uri when thumbUri is null, e.g. an item with only uri set shows the full
        // image as its thumbnail.
        String uri = isThumbnail && thumbUri != null ? thumbUri : this.uri;
        LoadingListenerRelay.displayImage(uri, imageAware, getOptions(isThumbnail), listener, progressListener);
    }

    public boolean canSelect(WallpaperController controller) {
        // Default selection; OriginalWallpaper and ThumbnailWallpaper override it to save the
        // cached file instead.
        return controller.applyWallpaperMode(this);
    }

    protected boolean isPersistable() {
        // Persisted by default; EmptyWallpaper returns false.
        return true;
    }

    /**
     * 壁纸是否已经下载过
     * 到本地的缓存数据已经存在即可，不负责缓存数据是否合法
     */
    public final boolean isDownloaded() {
        boolean result;
        String path = getLocalPath();
        // A null path counts as not downloaded.
        if (path != null) {
            File file = new File(path);
            result = file.exists();
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public Object clone() {
        // Builds a fresh item from type rather than calling Object.clone, then copies the five
        // data fields; the copy's kind depends on what WallpaperHelper.create returns.
        WallpaperItem item = WallpaperHelper.create(type);
        item.id = id;
        item.uri = uri;
        item.order = order;
        item.title = title;
        item.thumbUri = thumbUri;
        return item;
    }

    @Override
    public String toString() {
        // Only id, uri and order appear, e.g. "id = 7,uri = null,order = 2".
        StringBuffer buffer = new StringBuffer();
        buffer.append("id = ").append(id);
        buffer.append(",");
        buffer.append("uri = ").append(uri);
        buffer.append(",");
        buffer.append("order = ").append(order);
        return buffer.toString();
    }
}
