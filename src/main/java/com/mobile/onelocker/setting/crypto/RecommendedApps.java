/*
 * Builds app recommendations from a fixed catalogue held in four arrays read by the same index:
 * name, package, description and icon. buildPicks keeps only entries whose package is neither
 * installed on the device nor in the ignore list stored in LockerSettings. getTopPicks caps that
 * result at the first 10 in catalogue order, and countPicks reports the uncapped size.
 * ignorePackage adds to the ignore list, which is stored as one string of package names joined by
 * '@' and read back by splitStoredList. Each call that builds picks queries the package manager
 * again, so results follow installs and removals.
 */
package com.mobile.onelocker.setting.crypto;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mobile.app.AppContext;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobilelocker.onelocker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe RecommendedApps list
 */
public final class RecommendedApps {
    /**
     * Indexes must line up across appNames, packageNames, descriptions and iconIds: buildPicks
     * loops over the length of appNames and reads the other three at the same index, so a missing
     * or reordered entry mismatches every later item.
     */
    private static final String[] appNames = new String[]{
            "Dolphin Browser",
            "WhatsApp Messenger",
            "Facebook",
            "Gmail",
            "Google Maps",
            "YouTube",
            "Facebook Messenger",
            "Hangouts",
            "Instagram",
            "MX Player",
            "BBM",
            "Twitter",
            "CleanMaster",
            "GO SMS Pro",
            "AppLock",
            "Snapchat",
            "LINE",
            "WeChat",
            "Kik",
            "Battery Doctor",
            "Skype",
            "ES File Explorer",
            "DU Speed Booster",
            "Camera360 Ultimate",
            "Truecaller",
            "Tiny Flashlight",
            "Retrica",
            "Google+",
            "Yahoo Mail",
    };

    /**
     * Also serves as the lookup set for isKnownPackage and supplies the values written into the
     * '@'-joined ignore list.
     */
    private static final String[] packageNames = new String[]{
            "mobi.mgeek.TunnyBrowser",
            "com.whatsapp",
            "com.facebook.katana",
            "com.google.android.gm",
            "com.google.android.apps.maps",
            "com.google.android.youtube",
            "com.facebook.orca",
            "com.google.android.talk",
            "com.instagram.android",
            "com.mxtech.videoplayer.ad",
            "com.bbm",
            "com.twitter.android",
            "com.cleanmaster.mguard",
            "com.jb.gosms",
            "com.domobile.applock",
            "com.snapchat.android",
            "jp.naver.line.android",
            "com.tencent.mm",
            "kik.android",
            "com.ijinshan.kbatterydoctor_en",
            "com.skype.raider",
            "com.estrongs.android.pop",
            "com.dianxinos.optimizer.duplay",
            "vStudio.Android.Camera360",
            "com.truecaller",
            "com.devuni.flashlight",
            "com.venticake.retrica",
            "com.google.android.apps.plus",
            "com.yahoo.mobile.client.android.mail",
    };

    private static final String[] descriptions = new String[]{
            "The best Mobile Web Browser on Android Market.",
            "A smartphone messenger available for Android and other smartphones.",
            "Keeping up with friends is faster than ever.",
            "Gmail is built on the idea that email can be more intuitive, efficient, and useful.",
            "The Google Maps makes navigating your world faster and easier.",
            "Personalized 'What to Watch' recommendations.",
            "Instantly reach the people in your life\u2014for free. Messenger is just like texting.",
            "Hangouts is a communications app that lets you send and receive messages.",
            "It's a simple way to capture and share the world's moments on your Android. ",
            "The best way to enjoy your movies.",
            "BBM brings you together in the moment with friends and family.",
            "A free app that lets you discover more about all the things you love.",
            "Clean Master is the world\u2019s most reliable companion for Android devices.",
            "Early 100 Million users' choice, all time #1 messaging app to replace the stock!",
            "Most downloaded app lock in Play Store.",
            "Enjoy fast and fun mobile conversation! ",
            "There are no limits! Call and send messages as much as you want!",
            "WeChat is a free messaging & calling app.",
            "Kik lets you connect with everyone you want to talk to, no matter how you meet them.",
            "A free battery saving app that can extend your battery life up to 50%.",
            "Say \u201chello\u201d to friends and family with an instant message.",
            "Rated as one of best resource management tools on Android market.",
            "An Android optimizer & cleaner master with a free built-in antivirus security feature.",
            "Camera360, loved by 300+ million users globally, is No.1 camera app.",
            "See who the unknown caller is, block unwanted calls and SMS.",
            "Free flashlight app for your device!",
            "Take vintage style photos in high resolution with Retrica\u2019s 80 EXCLUSIVE filters!",
            "Follow what friends, family, and interesting people around the world are sharing.",
            "Meet the multi-talented Yahoo Mail app.",
    };
    /**
     * An icon's position in this array, not the number in its drawable name, decides which app it
     * belongs to.
     */
    private static final int[] iconIds = new int[]{
            R.drawable.picks1 , R.drawable.picks2,
            R.drawable.picks3 , R.drawable.picks4,
            R.drawable.picks5,  R.drawable.picks6,
            R.drawable.picks7,  R.drawable.picks8,
            R.drawable.picks9,  R.drawable.picks10,
            R.drawable.picks11, R.drawable.picks12,
            R.drawable.picks13, R.drawable.picks14,
            R.drawable.picks15, R.drawable.picks16,
            R.drawable.picks17, R.drawable.picks18,
            R.drawable.picks20, R.drawable.picks21,
            R.drawable.picks22, R.drawable.picks23,
            R.drawable.picks24, R.drawable.picks25,
            R.drawable.picks26, R.drawable.picks27,
            R.drawable.picks28, R.drawable.picks29,
            R.drawable.picks30, };

    /**
     * count and get recommend list number
     */
    public static int countPicks() {
        // Runs the full build, including the installed-package query, and counts every eligible
        // entry without the cap of 10, e.g. 14 eligible apps give 14 here but 10 from getTopPicks.
        ArrayList<PickItem> picks = buildPicks();
        return picks != null ? picks.size() : 0;
    }

    /**
     * Exact, case-sensitive match against the catalogue; a null argument returns false because
     * equals(null) is false.
     */
    public static boolean isKnownPackage(String pkg) {
        for (String ePkg : packageNames) {
            if (ePkg.equals(pkg))
                return true;
        }
        return false;
    }

    public static ArrayList<PickItem> getTopPicks() {
        ArrayList<PickItem> data = buildPicks();

        ArrayList<PickItem> topList = data;

        // With 10 or fewer eligible entries the built list itself is returned; otherwise a new
        // list takes the first 10 in catalogue order.
        if (topList.size() > 10) {
            topList = new ArrayList<PickItem>();

            for (int i = 0; i < 10; i++)
                topList.add(data.get(i));
        }
        return topList;
    }

    public static void ignorePackage(String pkg) {
        String ignorePkgStr = LockerSettings.getPicksUninstalledPkg();
        ArrayList<String> ignorePkgs = splitStoredList(ignorePkgStr);

        // A null stored value means nothing has been ignored yet.
        boolean isFindPkg = ignorePkgs != null ? ignorePkgs.contains(pkg) : false;
        // Only catalogue packages are recorded, the package at index 0 of packageNames never is,
        // and a package already stored is skipped, so nothing is written in those cases.
        if (isKnownPackage(pkg) && !"mobi.mgeek.TunnyBrowser".equals(pkg) && !isFindPkg) {
            if (ignorePkgStr != null) {
                ignorePkgStr = ignorePkgStr + "@" + pkg;
            } else {
                // When nothing is stored yet the package alone becomes the whole value, so no
                // leading separator appears.
                ignorePkgStr = pkg;
            }

            // store ignore packages
            LockerSettings.setPicksUninstalledPkg(ignorePkgStr);
        }
    }

    private static ArrayList<PickItem> buildPicks() {
        // Relies on AppContext supplying an application context, because the package manager is
        // reached through it.
        Context context = AppContext.getContext();

        ArrayList<String> localPkgs = new ArrayList<String>();

        PackageManager pm = context.getPackageManager();
        // Flags 0 request basic package info, and only the package names are kept from it.
        List<PackageInfo> lstApps = pm.getInstalledPackages(0);

        // Names go into a list, so each contains check below is a linear scan.
        for (PackageInfo pInfo : lstApps) {
            localPkgs.add(pInfo.packageName);
        }

        String ignorePkgStr = LockerSettings.getPicksUninstalledPkg();
        ArrayList<String> ignorePkgs = splitStoredList(ignorePkgStr);

        ArrayList<PickItem> pickDatas = new ArrayList<PickItem>();
        PickItem pickItem;
        boolean isFindPkg;
        for (int i = 0, len = appNames.length; i < len; i++) {
            isFindPkg = ignorePkgs != null ? ignorePkgs.contains(packageNames[i]) : false;
            // An entry is offered only when its app is absent from the device and not ignored,
            // e.g. an ignored package that is not installed stays hidden.
            if (!localPkgs.contains(packageNames[i])
                    && !isFindPkg) {
                pickItem = new PickItem();
                pickItem.setName(appNames[i]);
                pickItem.setPackageName(packageNames[i]);
                pickItem.setDescription(descriptions[i]);
                pickItem.setIconRes(iconIds[i]);
                pickDatas.add(pickItem);
            }
        }

        // Never null; the list is empty when every catalogue app is installed or ignored.
        return pickDatas;
    }

    /**
     * Returns null for null input, which callers treat as an empty ignore list; otherwise splits
     * on '@', e.g. "a@b" gives [a, b].
     */
    private static ArrayList<String> splitStoredList(String sourceStr) {
        ArrayList<String> pkgs = null;
        if (sourceStr != null) {
            pkgs = new ArrayList<String>();
            String[] strPkgs = sourceStr.split("@");
            for (String pkg : strPkgs) {
                pkgs.add(pkg);
            }
        }
        return pkgs;
    }
}
