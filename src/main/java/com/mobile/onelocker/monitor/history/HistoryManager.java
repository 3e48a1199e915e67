/*
 * Keeps one manager per provider key, each loading a short history list from the URI that key
 * resolves to. refresh posts what code 0 to a shared worker thread, which queries, decodes icons,
 * swaps in the new list and posts code 1 to the main thread to notify listeners. Nothing in the
 * constructor starts a query, so getItems returns an empty list until the first refresh.
 */
package com.mobile.onelocker.monitor.history;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belugaboost.wrapper.LogUtil;
import com.crashlytics.android.Crashlytics;
import com.mobile.onelocker.monitor.QueryHandlerThread;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.slidable.HookProvider;
import com.mobilelocker.onelocker.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class HistoryManager implements Handler.Callback{

    private Context context;
    private Handler workHandler;
    private Handler uiHandler;
    /**
     * Backed by a WeakHashMap, so listeners are held weakly and disappear once collected, and
     * adding one twice keeps a single copy.
     */
    private Set listeners;
    /**
     * Volatile so the main thread reads the list the worker last assigned; it is replaced, never
     * modified in place.
     */
    private volatile List items;
    private Uri historyUri;
    private int iconWidth;
    private int iconHeight;
    private int iconBackground;

    private HistoryManager(Context context,String provider){
        this.context = context.getApplicationContext();
        items = Collections.emptyList();
        workHandler = new Handler(QueryHandlerThread.getInstance().getLooper(),this);
        uiHandler = new Handler(Looper.getMainLooper(),this);
        listeners = Collections.newSetFromMap(new WeakHashMap());

        Resources resources = this.context.getResources();
        iconWidth =resources.getDimensionPixelSize(R.dimen.bookmark_item_icon_width);
        iconHeight = resources.getDimensionPixelSize(R.dimen.bookmark_item_icon_height);
        iconBackground = resources.getColor(R.color.history_icon_bg);
        final Uri baseUri = HookProvider.forPackage(provider).getUri();
        // When the key resolves no URI, historyUri stays null and every query yields an empty
        // list.
        if(null!=baseUri){
            historyUri = baseUri.buildUpon()
                    .appendQueryParameter("limit","4")
                    .appendQueryParameter("flv","site")
                    .build();
        }
    }

    /**
     * Null, empty or undecodable bytes and an OutOfMemoryError all give null, letting the caller
     * fall back.
     */
    private static Bitmap decodeBytes(byte[] bytes){
        Bitmap bitmap = null;
        if(null!=bytes && bytes.length>0){
            try {
                bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
            } catch (OutOfMemoryError oom){
                //Ignore
            }
        }
        return bitmap;
    }

    private List queryHistories(){
        LogUtil.d("DolphinHistoryManager","queryHistories E, mHistoryUri: "+historyUri);
        List list;
        if(null!=historyUri){
            list = Collections.emptyList();
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(historyUri,null,null,null,null);
                if(null != cursor && cursor.moveToFirst()){
                    // Created before decoding starts, so an exception part-way still returns the
                    // rows read so far.
                    list = new ArrayList<>(cursor.getCount());
                    Resources resources = context.getResources();
                    do{
                        // Columns are read by fixed position, relying on the column order the
                        // provider returns for a null projection.
                        final String title = cursor.getString(1);
                        final String url = cursor.getString(2);
                        // The blob in column 5 is preferred and column 4 is tried only when that
                        // gives no bitmap; either result is circle-cropped.
                        Bitmap icon = decodeBytes(cursor.getBlob(5));
                        if(null == icon){
                            icon = decodeBytes(cursor.getBlob(4));
                        }
                        if(null!=icon){
                            icon = WallpaperHelper.createCircleBitmap(icon,iconWidth,iconHeight,iconBackground);
                        }
                        list.add(new HistoryItem(title,url,icon));
                    }while(cursor.moveToNext());
                }
            }catch (Exception e){
                Crashlytics.logException(e);
            }finally {
                WallpaperHelper.closeCursor(cursor);
            }
        } else {
            list = Collections.emptyList();
        }
        return list;
    }

    /**
     * Provider key to manager, created lazily and guarded by the class lock in getInstance and
     * refreshAll.
     */
    private static Map instances;

    /**
     * The same key always returns the same manager; the context only matters the first time.
     */
    public synchronized static HistoryManager getInstance(Context context, String provider){
        if(null == instances){
            instances = new HashMap<>();
        }
        HistoryManager instance = (HistoryManager) instances.get(provider);
        if(null == instance){
            instance = new HistoryManager(context,provider);
            instances.put(provider,instance);
        }
        return instance;
    }

    /**
     * Only posts work; each manager requeries asynchronously on the worker thread.
     */
    public static synchronized void refreshAll(){
        if(null != instances){
            Collection collection = instances.values();
            for(Iterator iter = collection.iterator();iter.hasNext();){
                HistoryManager instance = (HistoryManager) iter.next();
                instance.refresh();
            }
        }
    }

    public void addListener(HistoryListener listener){
        listeners.add(listener);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what){
            case 0:
                // Assigned before code 1 is posted, so listeners calling getItems see the new
                // list.
                items = queryHistories();
                uiHandler.sendEmptyMessage(1);
                handled = true;
                break;
            case 1:{
                // Runs on the main thread; the weak set already omits listeners that were
                // collected.
                for(Iterator iter = listeners.iterator();iter.hasNext();){
                    HistoryListener listener = (HistoryListener) iter.next();
                    listener.onHistoryChanged();
                }
                handled = true;
            }
            break;
        }
        return handled;
    }

    public List getItems(){
        return items;
    }

    public void refresh(){
        workHandler.sendEmptyMessage(0);
    }

}
