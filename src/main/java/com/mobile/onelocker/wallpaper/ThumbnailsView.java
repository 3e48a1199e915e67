/*
 * One cell of the wallpaper list: a thumbnail with a title, plus a cover, round progress bar and
 * status icon that show whether the item is the current wallpaper, the one being downloaded, or
 * neither. bindWallpaper stores the item and a weak adapter reference, works out that state from
 * WallpaperSession and WallpaperController, and starts the thumbnail load. A tap, once the
 * thumbnail has loaded, either starts a session download for an item not yet downloaded or runs
 * ApplyWallpaperTask. Static helpers turn download times and failure types into analytics labels,
 * and reach the settings view through the adapter to show toasts or close its layer.
 */
package com.mobile.onelocker.wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.lantemex.listener.ThumbnailsViewWrapper;
import com.mobile.client.NetworkUtils;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.layer.ui.Layer;
import com.mobile.onelocker.manager.WallpaperController;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.util.ScreenUtils;
import com.mobilelocker.onelocker.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.lang.ref.WeakReference;

public class ThumbnailsView extends FrameLayout implements View.OnClickListener {

    static final String TAG = ThumbnailsView.class.getSimpleName();

    /**
     * Thumbnail pixel size, fixed in onFinishInflate from the screen width so two cells and their
     * gaps fill one row.
     */
    private int thumbWidth;
    private int thumbHeight;

    private LayoutInflater inflater;

    private TextView titleText;
    private ImageView thumbnailImage;
    private View coverView;
    private RoundProgressBar progressBar;
    private ImageView statusImage;

    /**
     * True once the thumbnail has finished loading; taps on the image do nothing while it is
     * false.
     */
    boolean thumbLoaded;
    /**
     * Weak, so each lookup below checks for a cleared reference before reaching the adapter and
     * its settings view.
     */
    WeakReference adapterRef;
    WallpaperItem wallpaper;

    public ThumbnailsView( Context context ) {
        super(context);
    }

    public ThumbnailsView( Context context, AttributeSet attrs ) {
        super(context, attrs);
    }

    public ThumbnailsView( Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);
    }

    /**
     * Buckets the thumbnail download time in milliseconds into whole-second labels: 3500 ms gives
     * "4", 999 ms gives "1", and exactly 5000 ms still gives "5" because only values above 5000
     * get ">5".
     */
    static void trackThumbnailDownloadDuration( long duration ) {
        BelugaBoostAnalytics.trackEvent("wallpaper", "thumbnail_download_suc_dur",
                duration > 5000L ? ">5" : duration >= 4000L ? "5" : duration >= 3000L ? "4"
                        : duration >= 2000L ? "3" : duration >= 1000L ? "2" : "1");
    }

    static void trackThumbnailFailReason( FailReason.FailType failType ) {
        trackFailReason("wallpaper", "thumbnail_download_fail_reason", failType);
    }

    /**
     * Goes through the weak adapter to its settings view; if either is gone the message is
     * silently dropped.
     */
    private void showMessage( String message ) {
        if (adapterRef != null) {
            WallpaperAdapter adapter = (WallpaperAdapter) adapterRef.get();
            if (adapter != null) {
                WallpaperSettingsView wallpaperView = adapter.getSettingsView();
                if (wallpaperView != null) wallpaperView.showToast(message);
            }
        }
    }

    /**
     * Only the five listed failure types are reported; any other type leaves reason null and sends
     * no event.
     */
    static void trackFailReason( String what, String act, FailReason.FailType fail ) {
        String reason = null;
        switch (fail) {
            case IO_ERROR:
                reason = "io";
                break;
            case DECODING_ERROR:
                reason = "decoding";
                break;
            case NETWORK_DENIED:
                reason = "network_denied";
                break;
            case OUT_OF_MEMORY:
                reason = "oom";
                break;
            case UNKNOWN:
                reason = "unknown";
                break;
            default:
                break;
        }
        if (reason != null) BelugaBoostAnalytics.trackEvent(what, act, reason);
    }

    static boolean markThumbLoaded( ThumbnailsView view ) {
        view.thumbLoaded = true;
        return true;
    }

    // 0: normal, 1: current wallpaper, 2: being downloaded, 3: not persistable
    private int getViewState() {
        // Non-persistable items are always state 3. While a session download is running, only the
        // item being saved is state 2 and the current wallpaper is not marked, because the session
        // check comes before the current-wallpaper check.
        if (wallpaper.isPersistable()) {
            WallpaperSession session = WallpaperSession.getInstance();
            if (session.isStarted()) {
                WallpaperItem savingItem = session.getWallpaper();
                return wallpaper == savingItem ? 2 : 0;
            } else {
                boolean isCurrentWallpaper = WallpaperController.getInstance(getContext()).isCurrentWallpaper(wallpaper);
                return isCurrentWallpaper ? 1 : 0;
            }
        } else {
            return 3;
        }
    }

    /**
     * Buckets the full image download time into two-second labels: 10000 ms exactly gives "10",
     * 10001 ms gives ">10", and anything under 2000 ms gives "2".
     */
    static void trackSourceDownloadDuration( long duration ) {
        BelugaBoostAnalytics.trackEvent("wallpaper", "src_download_suc_dur",
                duration > 10000L ? ">10" : duration >= 8000L ? "10" : duration >= 6000L ? "8"
                        : duration >= 4000L ? "6" : duration >= 2000L ? "4" : "2");
    }

    static void trackSourceFailReason( FailReason.FailType failType ) {
        trackFailReason("wallpaper", "src_download_fail_reason", failType);
    }

    /**
     * Runs ApplyWallpaperTask for this cell on the shared AsyncTask thread pool, so several tasks
     * can run in parallel rather than one after another.
     */
    final void startDownload() {
        ApplyWallpaperTask task = new ApplyWallpaperTask(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void notifyAdapterChanged() {
        if (adapterRef != null) {
            WallpaperAdapter adapter = (WallpaperAdapter) adapterRef.get();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    /**
     * Calls close(true) on the settings layer, reaching it through the weak adapter and its
     * settings view; any missing link in that chain makes this a no-op.
     */
    static void closeSettingsLayer( ThumbnailsView view ) {
        if (view.adapterRef != null) {
            WallpaperAdapter adapter = (WallpaperAdapter) view.adapterRef.get();
            if (adapter != null) {
                WallpaperSettingsView wallpaperView = adapter.getSettingsView();
                if (wallpaperView != null) {
                    Layer layer = wallpaperView.getLayer();
                    if (layer != null) layer.close(true);
                }
            }
        }
    }

    public final void setProgress( int progress, int max ) {
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }

    /**
     * Must be called after onFinishInflate, since it writes to the child views found there. Each
     * branch below sets the visibility of the cover, progress bar and status icon, so a view bound
     * earlier to a different item shows nothing stale, except that state 2 keeps whatever progress
     * the bar last held.
     */
    public final void bindWallpaper( WallpaperItem item, WallpaperAdapter adapter ) {
        wallpaper = item;
        if (adapterRef != null) adapterRef.clear();
        adapterRef = new WeakReference(adapter);

        titleText.setText(wallpaper.title);

        int viewState = getViewState();
        AppLogger.logDebugPersist(TAG, "onUpdateViewState, viewState: " + viewState);
        switch (viewState) {
            case 0:
            case 3:
                coverView.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                // Reset to 0 of 100 so the hidden bar carries no earlier value.
                progressBar.setMax(100);
                progressBar.setProgress(0);
                statusImage.setVisibility(GONE);
                break;

            case 1:
                coverView.setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                progressBar.setMax(100);
                progressBar.setProgress(100);
                statusImage.setVisibility(VISIBLE);
                statusImage.setBackgroundResource(R.drawable.wallpaper_checked);
                break;

            case 2:
                coverView.setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                statusImage.setVisibility(VISIBLE);
                statusImage.setBackgroundResource(R.drawable.wallpaper_download);
                // Points the running session's wrapper at this view, so the download in progress
                // is shown on whichever view now holds the saving item.
                WallpaperSession session = WallpaperSession.getInstance();
                ThumbnailsViewWrapper wrapper = session.getListener();
                if (wrapper != null) wrapper.setThumbnailsView(this);
                break;

            default:
                break;
        }

        // Persistable items get ThumbnailLoadingListener and start with thumbLoaded false; other
        // items load with no listener and are marked loaded right away.
        if (wallpaper.isPersistable()) {
            thumbLoaded = false;
            ImageViewAware aware = new ImageViewAware(thumbnailImage);
            wallpaper.display(aware, new ThumbnailLoadingListener(this), null, true);
        } else {
            ImageViewAware aware = new ImageViewAware(thumbnailImage);
            wallpaper.display(aware, null, null, true);
            thumbLoaded = true;
        }
    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.thumbnails_img:
                int viewState = getViewState();
                AppLogger.logDebugPersist(TAG, "handleClick, viewState: " + viewState
                    + ", thumb image finished: " + thumbLoaded);
                WallpaperHelper.trackWallpaperClick(wallpaper.type);
                // Only state 0 acts on a tap: the current wallpaper, the item being downloaded and
                // non-persistable items are ignored.
                if (thumbLoaded) {
                    switch (viewState) {
                        case 0:
                            WallpaperSession session = WallpaperSession.getInstance();
                            boolean downloadInProgress = session.isStarted();
                            AppLogger.logDebugPersist(TAG, "handleClick, downloadInProgress: " + downloadInProgress);
                            if (downloadInProgress) {
                                BelugaBoostAnalytics.trackEvent("wallpaper", "click_when_download");
                            }
                            // The running session, if any, is stopped before the new choice is
                            // handled; a tap during a download is also logged.
                            session.stop();

                            // For types 5 and 6 not yet downloaded, a network connection starts a
                            // session download and redraws the adapter so this cell shows state 2,
                            // while no network shows a toast and logs network_unavailable. An
                            // already downloaded item falls through to startDownload.
                            if (6 == wallpaper.type || 5 == wallpaper.type) {
                                if (!thumbLoaded) {
                                    break;
                                } else if (!wallpaper.isDownloaded()) {
                                    boolean networkAvailable = NetworkUtils.isNetworkConnected(getContext());
                                    if (networkAvailable) {
                                        AppLogger.logDebugPersist(TAG, "downloadWallpaper");
                                        if (wallpaper != null) {
                                            WallpaperSession.getInstance().start(
                                                    wallpaper,
                                                    ImageSizes.screenSize,
                                                    new OriginLoadingListener(this),
                                                    new ThumbnailsViewWrapper(this));
                                        }
                                        notifyAdapterChanged();
                                        break;
                                    } else {
                                        showMessage(getResources().getString(R.string.wallpaper_no_internet));
                                        BelugaBoostAnalytics.trackEvent(
                                                "wallpaper",
                                                "src_download_fail_reason",
                                                "network_unavailable");
                                        break;
                                    }
                                }
                            } else if (4 == wallpaper.type) {
                                if (WallpaperController.hasLiveWallpaper(getContext())) {
                                    String text = getResources().getString(R.string.live_wallpaper_not_supported);
                                    showMessage(text);
                                    break;
                                }
                            }

                            // Reached for downloaded type 5 or 6 items, type 4 without a live
                            // wallpaper, and every other type.
                            startDownload();
                            break;

                        default:
                            break;
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Resources res = getResources();
        float padding = res.getDimension(R.dimen.wallpaper_list_padding);
        float middle = res.getDimension(R.dimen.wallpaper_list_middle);
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        // Two columns share the width left after both side paddings and the middle gap: with a
        // 1080 px screen, 16 px padding and 8 px middle, (1080 - 32 - 8) / 2 gives 520.
        thumbWidth = (int) ((screenWidth - padding * 2 - middle) / 2.0f);
        // Height is width * 16 / 9 in integer math, a portrait 9:16 cell: 520 gives 8320 / 9 =
        // 924.
        thumbHeight = (thumbWidth << 4) / 9;

        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the cell layout as children of this frame, so findViewById below finds them.
        inflater.inflate(R.layout.thumbnails_view, this);

        thumbnailImage = (ImageView) findViewById(R.id.thumbnails_img);
        coverView = findViewById(R.id.thumbnails_cover);
        progressBar = (RoundProgressBar) findViewById(R.id.progressbar);
        statusImage = (ImageView) findViewById(R.id.status_image_view);
        titleText = (TextView) findViewById(R.id.title_name);

        // The cover shares the image's size so it overlays the thumbnail exactly.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(thumbWidth, thumbHeight);
        thumbnailImage.setLayoutParams(params);
        coverView.setLayoutParams(params);

        thumbnailImage.setOnClickListener(this);
    }
}
