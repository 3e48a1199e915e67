/*
 * Lists recommended apps. onCreate starts LoadPicksTask on the thread-pool executor, and its
 * onLoaded callback swaps the progress bar for the list and keeps the loaded items in apps. A
 * receiver for package add and remove broadcasts is registered in onCreate and unregistered in
 * onDestroy. onPackageChanged throttles list refreshes through message 0 on refreshHandler.
 * Tapping an item builds store URLs for that package and passes them to
 * WallpaperHelper.trackDownload, along with an analytics event.
 */
package com.mobile.onelocker.setting;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.onelocker.notification.apps.AppListCallback;
import com.mobile.onelocker.setting.crypto.LoadPicksTask;
import com.mobile.onelocker.setting.crypto.PickItem;
import com.mobile.onelocker.setting.crypto.PicksAdapter;
import com.mobile.onelocker.setting.crypto.RecommendedApps;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.track.EventSender;
import com.mobile.onelocker.widget.RegularTypefaceTextView;
import com.mobilelocker.onelocker.R;

import java.util.ArrayList;

public class SettingPicksActivity extends SettingBaseActivity implements AdapterView.OnItemClickListener,
        AppListCallback {

    private ArrayList apps;
    private PicksReceiver packageReceiver;
    private ProgressBar progressBar;
    private FrameLayout container;
    private ListView appList;
    private RegularTypefaceTextView emptyView;
    /**
     * Wall-clock time of the last scheduled refresh. It starts at 0, so the first relevant package
     * change refreshes at once.
     */
    long lastRefresh;
    private TextView titleView;
    private PicksAdapter appAdapter;
    /**
     * removeMessages(0) before every send keeps at most one refresh message queued on this
     * handler.
     */
    PicksHandler refreshHandler;

    final void loadApps() {
        LoadPicksTask task = new LoadPicksTask(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
    }

    // refreshes the list on install/uninstall of a pick, at most once every 2 seconds
    static void onPackageChanged(SettingPicksActivity activity, Intent intent) {
        // Intent data that is null leaves packageName null, and that null is still passed to
        // RecommendedApps.
        String packageName = null;
        Uri data = intent.getData();
        if (data != null) {
            packageName = data.getSchemeSpecificPart();
        }
        RecommendedApps.ignorePackage(packageName);
        if (RecommendedApps.isKnownPackage(packageName)) {
            // The gap is taken as an absolute value, so a clock moved backwards still gives a
            // positive gap. At 2000 ms or more, the refresh is sent now. Between 1 and 1999 ms, it
            // is delayed to fill the 2000 ms window: for example, 500 ms after the last refresh
            // gives a 1500 ms delay. A gap of exactly 0 sends nothing. Both sending branches reset
            // lastRefresh to now.
            long elapsed = Math.abs(System.currentTimeMillis() - activity.lastRefresh);
            if (elapsed >= 2000L) {
                activity.refreshHandler.removeMessages(0);
                activity.refreshHandler.sendEmptyMessage(0);
                activity.lastRefresh = System.currentTimeMillis();
            } else if (elapsed > 0L) {
                activity.refreshHandler.removeMessages(0);
                activity.refreshHandler.sendEmptyMessageDelayed(0, 2000L - elapsed);
                activity.lastRefresh = System.currentTimeMillis();
            }
        }
    }

    @Override
    public final void onLoaded(ArrayList appList) {
        this.progressBar.setVisibility(View.GONE);
        this.container.setVisibility(View.VISIBLE);
        // apps must be set before any item click, because onItemClick indexes it by position.
        this.apps = appList;
        this.appAdapter = new PicksAdapter(this.getApplicationContext(), this.apps);
        this.appList.setAdapter(this.appAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_settings_picks);
        // message for refreshing the app list upon install/uninstall
        // (coalesced over a time delay)
        this.refreshHandler = new PicksHandler(this);
        // layout
        this.container = (FrameLayout) this.findViewById(R.id.container);
        this.appList = (ListView) this.findViewById(R.id.listview);
        this.appList.setOnItemClickListener(this);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        // shown when there are no apps
        this.emptyView = (RegularTypefaceTextView) this.findViewById(R.id.no_app);
        // The empty view takes over when the adapter set in onLoaded has no items.
        this.appList.setEmptyView(this.emptyView);
        // title
        this.titleView = (TextView) this.findViewById(R.id.settings_picks_title);
        this.titleView.setOnClickListener(this);
        // load apps
        this.loadApps();

        this.packageReceiver = new PicksReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // register for install/uninstall events
        filter.addDataScheme("package");
        // The package data scheme is needed for ACTION_PACKAGE_ADDED and ACTION_PACKAGE_REMOVED
        // broadcasts to match, since they carry package: URIs.
        this.registerReceiver(this.packageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered only when the field shows that registration was reached.
        if (this.packageReceiver != null) {
            unregisterReceiver(this.packageReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
        case R.id.settings_picks_title:
            this.onBackPressed();
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes apps directly, because the adapter was built from the same list.
        PickItem item = (PickItem) this.apps.get(position);
        String packageName = item.getPackageName();

        // Both a web URL and a market URL are built and handed to trackDownload. One specific
        // package gets a referrer query added to its market URL.
        String webUrl = "https://play.google.com/store/apps/details?id=" + packageName;
        String url;
        if (packageName.equals("mobi.mgeek.TunnyBrowser")) {
            String referrer = "channel_id%3Donelocker%26utm_source%3Donelocker";
            url = "market://details?id=" + packageName + "&referrer=" + referrer;
        } else {
            url = "market://details?id=" + packageName;
        }
        
        WallpaperHelper.trackDownload(
                getApplicationContext(),
                url,
                webUrl);

        EventSender.trackEvent("picks", "pkgname", packageName);
    }
}
