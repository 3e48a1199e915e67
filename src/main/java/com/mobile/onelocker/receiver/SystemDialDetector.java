/*
 * Finds the system dialer activities and, among them, those in packages that do not also view
 * contacts, keeping both sets as parallel component and package lists. The constructor and refresh
 * run two package-manager queries: one gathers contact-viewing packages, the other walks DIAL
 * handlers from system or updated system apps and sorts them into the lists. removePackage prunes
 * an uninstalled package from each set separately. The getters hand out the first entry of a set,
 * in the order the dial query returned it, or null when the set is empty.
 */
package com.mobile.onelocker.receiver;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;

import com.mobile.app.AppContext;
import com.mobile.log.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class SystemDialDetector {

    /**
     * Every recorded system dial activity's package, parallel to dialComponents; a package repeats
     * once for each of its dial activities.
     */
    private final List dialPackages = new ArrayList();
    /**
     * The subset of the dial entries whose package is absent from the contact-viewing packages;
     * always a subset of the dial lists.
     */
    private final List nonContactsPackages = new ArrayList();
    private final List dialComponents = new ArrayList();
    private final List nonContactsComponents = new ArrayList();

    SystemDialDetector() {
        AppLogger.logInfoPersist("SystemDialDetector", "init");
        this.loadDialers();
    }


    private void loadDialers() {
        PackageManager pm = AppContext.getContext().getPackageManager();
        List resolveInfos = pm.queryIntentActivities(
                new Intent("android.intent.action.VIEW", ContactsContract.Contacts.CONTENT_URI), PackageManager.GET_ACTIVITIES);
        // Package names of activities that can view the contacts list; used only to decide which
        // dialers go into the non-contacts lists.
        List contactPackageNames = new ArrayList();

        for (Object item : resolveInfos) {
            ResolveInfo resolveInfo = (ResolveInfo) item;
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null) {
                contactPackageNames.add(activityInfo.packageName);
            }
        }

        Intent intent = new Intent();
        intent.setAction("android.intent.action.DIAL");
        resolveInfos = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        Iterator iterator = resolveInfos.iterator();

        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null) {
                String pkgName = activityInfo.packageName;

                // 筛选出系统电话
                if ((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        || (activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    ComponentName componentName = new ComponentName(pkgName, activityInfo.name);

                    // For example, a system package that handles both DIAL and the contacts view
                    // goes only into the dial lists, while a dialer package without a contacts
                    // activity goes into both.
                    if (!contactPackageNames.contains(pkgName)) {
                        this.nonContactsComponents.add(componentName);
                        this.nonContactsPackages.add(pkgName);
                    }

                    this.dialComponents.add(componentName);
                    this.dialPackages.add(pkgName);
                    AppLogger.logInfoPersist("SystemDialDetector", "found dial: " + componentName);
                }
            }
        }

    }

    /**
     * First non-contacts dialer package in query order, or null when none was found.
     */
    public final String getNonContactsPackage() {
        return this.nonContactsPackages != null && this.nonContactsPackages.size() != 0 ?
                (String) this.nonContactsPackages.get(0) : null;
    }

    public final boolean containsNonContactsPackage(String pkgName) {
        return this.nonContactsPackages.contains(pkgName);
    }

    /**
     * First system dial component in query order, or null when the list is empty.
     */
    public final ComponentName getDialComponent() {
        return this.dialComponents != null && this.dialComponents.size() != 0 ?
                (ComponentName) this.dialComponents.get(0) : null;
    }

    public final void removePackage(String pkgName) {
        if (this.dialPackages.contains(pkgName)) {
            // A package with several dial activities is listed once for each of them.
            this.dialPackages.removeAll(Collections.singleton(pkgName));
            List tmp = new ArrayList();
            Iterator iterator = this.dialComponents.iterator();
            while (iterator.hasNext()) {
                ComponentName component = (ComponentName) iterator.next();
                if (pkgName.equals(component.getPackageName())) {
                    tmp.add(component);
                }
            }
            this.dialComponents.removeAll(tmp);
        }

        // Checked on its own, since a package can be in the dial lists without being in the
        // non-contacts lists; pruning both keeps the subset rule.
        if (this.nonContactsPackages.contains(pkgName)) {
            this.nonContactsPackages.removeAll(Collections.singleton(pkgName));
            List tmp = new ArrayList();
            Iterator iterator = this.nonContactsComponents.iterator();
            while (iterator.hasNext()) {
                ComponentName component = (ComponentName) iterator.next();
                if (pkgName.equals(component.getPackageName())) {
                    tmp.add(component);
                }
            }
            this.nonContactsComponents.removeAll(tmp);
        }
    }

    public final ComponentName getNonContactsComponent() {
        return this.nonContactsComponents != null && this.nonContactsComponents.size() != 0 ?
                (ComponentName) this.nonContactsComponents.get(0) : null;
    }

    public final void refresh() {
        if (!this.dialPackages.isEmpty()) {
            this.dialPackages.clear();
            this.dialComponents.clear();
        }

        if (!this.nonContactsPackages.isEmpty()) {
            this.nonContactsPackages.clear();
            this.nonContactsComponents.clear();
        }
        this.loadDialers();
    }
}
