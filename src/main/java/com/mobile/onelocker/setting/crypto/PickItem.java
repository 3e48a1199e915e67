/*
 * Mutable record for one recommended app: display name, package name, description and drawable
 * resource ID. RecommendedApps.buildPicks fills one through the setters for each eligible entry,
 * and PicksAdapter.getView reads the fields to fill a list row.
 */
package com.mobile.onelocker.setting.crypto;

/**
 * @describe PickItem entity
 */
public final class PickItem {
    private String name;
    private String packageName;
    private String description;
    /**
     * Drawable resource ID, which the adapter later wraps into a drawable URI for the image
     * loader.
     */
    private int iconRes;

    public final String getName() {
        return this.name;
    }

    public final void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPackageName() {
        return this.packageName;
    }
    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final int getIconRes() {
        return this.iconRes;
    }
}
