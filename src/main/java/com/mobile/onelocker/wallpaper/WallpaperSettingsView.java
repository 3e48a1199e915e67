/*
 * The wallpaper settings screen shown inside a Layer: a title that acts as back, a button for
 * picking a local image, an auto-hiding toast line and a pull-to-load list backed by
 * WallpaperListProvider. onFinishInflate starts the provider loading, subscribes this view to it
 * and fills a WallpaperAdapter from the provider's current list. Pulling past the list end makes
 * XListView call refresh, which marks the provider loading; results return through onListLoaded or
 * onError, both resetting the footer. A picked local image arrives in onWallpaperPicked, which
 * closes the layer and decodes the image at screen size. Subscriptions are ended through
 * unregisterListener and releaseListener.
 */
package com.mobile.onelocker.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.lantemex.listener.LoadingListenerRelay;
import com.mobile.app.AppContext;
import com.mobile.client.NetworkUtils;
import com.mobile.clientupdate.SecurityModeChecker;
import com.mobile.onelocker.layer.ui.Layer;
import com.mobile.onelocker.manager.TimeOfDayListener;
import com.mobile.onelocker.manager.TimeManager;
import com.mobile.onelocker.receiver.PackageReceiver;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.util.AutoHideText;
import com.mobile.onelocker.util.ScreenUtils;
import com.mobile.onelocker.widget.RegularTypefaceTextView;
import com.mobilelocker.onelocker.R;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

public class WallpaperSettingsView extends RelativeLayout implements
        android.view.View.OnClickListener, TimeOfDayListener, Refreshable,
        com.mobile.onelocker.wallpaper.WallpaperListCallback {

    /**
     * Host layer; back, the title and picking a local image all close it, so it must be set before
     * any of those happen.
     */
    private Layer layer;

    private RegularTypefaceTextView titleView;
    private String notSupportedMessage;

    /**
     * Set when a pull starts a provider load; it lets onListLoaded tell a user-started load from
     * others, and stays set until resetLoadingMore.
     */
    private boolean loadingMore;
    private XListView listView;
    private WallpaperAdapter adapter;
    private List wallpapers;

    private TextView toastText;
    private AutoHideText toastHelper;

    private ImageView localWallpaperButton;
    private RelativeLayout titleContainer;

    private Animation exitAnimation;
    private Animation enterAnimation;

    public WallpaperSettingsView( Context context ) {
        super(context);
    }

    public WallpaperSettingsView( Context context, AttributeSet attrs ) {
        super(context, attrs);
    }

    public WallpaperSettingsView( Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);
    }

    public final Layer getLayer() {
        return layer;
    }

    /**
     * A failed list request shows the no-internet toast and puts the footer back to its idle
     * state.
     */
    @Override
    public final void onError( VolleyError error ) {
        showToast(getResources().getString(R.string.wallpaper_no_internet));
        listView.resetFooter();
    }

    public final void setLayer( Layer layer ) {
        this.layer = layer;
    }

    public final void showToast( String message ) {
        toastHelper.showMessage(message);
    }

    /**
     * When the server's list equalled the saved copy, the current items stay. The no-more-data
     * toast appears only for a load the user started by pulling. The footer is reset in every case.
     */
    @Override
    public final void onListLoaded( List items, boolean isFromNetwork ) {
        if (isFromNetwork) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        } else if (loadingMore) {
            showToast(getResources().getString(R.string.wallpaper_no_more_data));
        }
        listView.resetFooter();
    }

    public final void hideView( boolean enableAnimate ) {
        if (enableAnimate) startAnimation(exitAnimation);
        setVisibility(GONE);
    }

    /**
     * Shows the screen again, then handles a picker result only when the intent carries request
     * code 2 and RESULT_OK; a null intent, any other result or a missing data URI just returns
     * after the view is shown.
     */
    public final void onWallpaperPicked( boolean enableAnimate, Intent data ) {
        if (enableAnimate) startAnimation(enterAnimation);
        setVisibility(VISIBLE);
        if (data != null) {
            if (data != null) {
                // 2 is the request code of the local wallpaper picker
                int requestCode = data.getIntExtra("key_request_code", -1);
                if (requestCode != 2) return;
                // A missing result code counts as RESULT_CANCELED, so it is rejected.
                int result = data.getIntExtra("key_result_code", Activity.RESULT_CANCELED);
                if (result != Activity.RESULT_OK) return;
            }
        } else {
            return;
        }

        Uri imageUri = data.getData();
        if (imageUri == null) return;

        // Videos are refused: the choice is logged as a failed type 2 set and the not-supported
        // toast is shown, leaving the layer open.
        boolean isVideo = WallpaperHelper.isVideoUri(AppContext.getInstance().getContentResolver(), imageUri);
        if (isVideo) {
            WallpaperHelper.trackWallpaperSet(2, false);
            toastHelper.showMessage(notSupportedMessage);
        } else {
            // The layer closes before the image loads; PreviewLoadListener receives this view, the
            // URI and the intent for when loading finishes.
            layer.close(true);

            Uri uriClone = data.getData();
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            int screenHeight = ScreenUtils.getScreenHeight(getContext());
            // The picked image is decoded to the screen size, scaled exactly, with RGB_565 and no
            // memory or disk caching, so a one-off pick leaves nothing in either cache.
            ImageSize size = new ImageSize(screenWidth, screenHeight);
            DisplayImageOptions.Builder builder = new WallpaperOptions()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .imageScaleType(ImageScaleType.EXACTLY);
            DisplayImageOptions options = builder.build();
            PreviewLoadListener listener = new PreviewLoadListener(this, uriClone, data);
            LoadingListenerRelay.loadImage(uriClone.toString(), size, options, listener);
        }
    }

    @Override
    public final void onTimeOfDayChanged() {
        adapter.notifyDataSetChanged();
    }

    public final void resetLoadingMore() {
        loadingMore = false;
    }

    @Override
    public final void refresh() {
        // isComplete being true is treated as "nothing more to load". Switching pull-load
        // off and on again also clears the footer's loading flag and state.
        boolean hasMore = !WallpaperListProvider.getInstance().isComplete();
        if (hasMore) {
            boolean networkAvailable = NetworkUtils.isNetworkConnected(getContext());
            if (networkAvailable) {
                // Marks the provider as loading and records that the user started this load, for
                // the toast in onListLoaded.
                WallpaperListProvider.getInstance().setLoading(true);
                loadingMore = true;
            } else {
                // Offline, the toast is shown and the footer returns to idle at once.
                showToast(getResources().getString(R.string.wallpaper_no_internet));
                listView.resetFooter();
            }
        } else {
            listView.setPullLoadEnabled(false);
            showToast(getResources().getString(R.string.wallpaper_no_more_data));
            listView.setPullLoadEnabled(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent( KeyEvent event ) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    BelugaBoostAnalytics.trackEvent("wallpaper", "press_key", "back");
                    layer.close(true);
                    return true;

                case KeyEvent.KEYCODE_SEARCH:
                    BelugaBoostAnalytics.trackEvent("wallpaper", "press_key", "search");
                    break;

                case KeyEvent.KEYCODE_MENU:
                    BelugaBoostAnalytics.trackEvent("wallpaper", "press_key", "menu");
                    return false;

                default:
                    break;
            }
        }
        // Other keys reach the focused list or button.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Pairs with unregisterListener; while registered, time-of-day changes refresh the list.
     */
    public final void registerListener() {
        TimeManager.getInstance(AppContext.getInstance()).addListener(this);
    }

    public final void unregisterListener() {
        TimeManager.getInstance(AppContext.getInstance()).removeListener(this);
    }

    /**
     * Stops list callbacks. The loading flag is cleared here only when isComplete is false.
     */
    public final void releaseListener() {
        WallpaperListProvider.getInstance().removeListener(this);
        boolean startLoading = !WallpaperListProvider.getInstance().isComplete();
        if (startLoading) {
            WallpaperListProvider.getInstance().setLoading(false);
        }
    }

    @Override
    public void onClick( View v ) {
        // Clicks that ScreenUtils judges too close together are dropped entirely, including their
        // analytics.
        boolean clickAllow = !ScreenUtils.isRapidClick();
        if (clickAllow) {
            switch (v.getId()) {
                case R.id.title:
                    BelugaBoostAnalytics.trackEvent("wallpaper", "press_key", "soft_back");
                    layer.close(true);
                    break;

                case R.id.local_wallpaper:
                    // Without an image picker the button does nothing visible, but the click is
                    // still tracked as type 2.
                    boolean hasImagePicker = PackageReceiver.hasImagePicker();
                    if (hasImagePicker) {
                        ScreenUtils.runOrUnlock(
                                new WallpaperSettingsLauncher(this),
                                SecurityModeChecker.isSecureModeEnabled(),
                                ScreenUtils.getLockTipsText());
                    }
                    WallpaperHelper.trackWallpaperClick(2);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Context context = getContext();
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);

        // The provider's current list is read right after loadWallpapers is called, before this
        // view subscribes; if isComplete is already true the loading flag is cleared.
        WallpaperListProvider.getInstance().loadWallpapers();
        wallpapers = WallpaperListProvider.getInstance().getWallpapers();

        WallpaperListProvider.getInstance().addListener(this);
        if (WallpaperListProvider.getInstance().isComplete()) {
            WallpaperListProvider.getInstance().setLoading(false);
        }

        titleView = (RegularTypefaceTextView) findViewById(R.id.title);
        titleContainer = (RelativeLayout) findViewById(R.id.title_container);
        listView = (XListView) findViewById(R.id.listview);
        localWallpaperButton = (ImageView) findViewById(R.id.local_wallpaper);

        // Spacer header so the list starts below the title bar
        View dummyView = new View(getContext());
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int titleHeight = getContext().getResources().getDimensionPixelSize(R.dimen.settings_title_height);
        AbsListView.LayoutParams temp = new AbsListView.LayoutParams(screenWidth, titleHeight);
        dummyView.setLayoutParams(temp);
        // Added as not selectable, so taps on the spacer are ignored; the header also shifts
        // adapter positions by one.
        listView.addHeaderView(dummyView, null, false);

        // Enabling pull-load also resets the footer to idle and makes it clickable, and this view
        // receives refresh calls from the list.
        listView.setPullLoadEnabled(true);
        listView.setListener(this);

        titleView.setOnClickListener(this);
        titleContainer.setOnClickListener(this);
        localWallpaperButton.setOnClickListener(this);

        adapter = new WallpaperAdapter(getContext(), this);
        adapter.setItems(wallpapers);

        // The alpha-in wrapper is attached with its animations disabled, so rows appear without
        // fading.
        AlphaInAnimationAdapter delegate = new AlphaInAnimationAdapter(adapter);
        delegate.setAbsListView(listView);
        assert delegate.getViewAnimator() != null;
        delegate.getViewAnimator().disableAnimations();
        listView.setAdapter(delegate);

        toastText = (TextView) findViewById(R.id.toast_text);
        toastHelper = new AutoHideText(toastText);
        notSupportedMessage = getResources().getString(R.string.video_wallpaper_not_supported);

        // With a complete list the footer stays in the layout but is invisible.
        int footerVisibility = WallpaperListProvider.getInstance().isComplete() ? INVISIBLE : VISIBLE;
        listView.setFooterVisibility(footerVisibility);
    }
}
