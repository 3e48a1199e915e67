/*
 * Name and optional circle-cropped photo for the first contact matching a phone number.
 */
package com.mobile.onelocker.monitor.contact;

import android.graphics.Bitmap;

public final class ContactInfo {
    public String name;
    public Bitmap photo;

    public ContactInfo(String name, Bitmap photo) {
        this.name = name;
        this.photo = photo;
    }
}
