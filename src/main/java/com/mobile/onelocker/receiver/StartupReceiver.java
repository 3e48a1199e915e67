/*
 * Handles unlock, connectivity and boot broadcasts: with the locker enabled it disables the system
 * keyguard on unlock and starts locking on boot, and it registers push again whenever connectivity
 * changes while a network is available.
 */
package com.mobile.onelocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mobile.app.AppContext;
import com.mobile.client.NetworkUtils;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.service.LockService;
import com.moible.push.PushHelper;

/**
 * 开机启动的广播接收器
 *
 */
public class StartupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLogger.logInfo(StartupReceiver.class, "onReceive action: " + action);
        // Each branch tests its action and its condition together, so a matching action whose
        // condition is false falls through to the other branches and, matching none of them, does
        // nothing.
        if (Intent.ACTION_USER_PRESENT.equals(action) && LockerSettings.isLockerEnabled()) {
            // 手机的屏幕被解锁的时候，禁用系统的锁屏界面
            LockService.sendDisableKeyguardForce();
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && NetworkUtils.isNetworkAvailable(context)) {
            // 网络变化后有网络时，重新注册推送
            PushHelper.register(AppContext.getContext(), false, "StartupReceiver");
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action) && LockerSettings.isLockerEnabled()) {
            // 手机启动完成，开启一个服务
            LockService.sendLock();
        }
    }

}
