/*
 * Resolves a phone number to a contact's display name and photo for the call-log observer.
 * lookupContact queries the phone-lookup filter URI, takes the first match, then loads that
 * contact's photo stream and crops it to a circle using the icon size and background color read
 * from resources once at construction.
 */
package com.mobile.onelocker.monitor.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.crashlytics.android.Crashlytics;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobilelocker.onelocker.R;

import java.io.IOException;
import java.io.InputStream;

public final class ContactLookup {
    private static ContactLookup instance;
    private final Context appContext;
    private final int iconWidth;
    private final int iconHeight;
    private final int iconBackground;

    /**
     * Keeps the application context so the singleton does not hold whichever caller context first
     * created it.
     */
    private ContactLookup(final Context context) {
        appContext = context.getApplicationContext();
        Resources resources = appContext.getResources();
        iconWidth = resources.getDimensionPixelSize(R.dimen.contact_icon_width);
        iconHeight = resources.getDimensionPixelSize(R.dimen.contact_icon_height);
        iconBackground = resources.getColor(R.color.contact_icon_bg);
    }

    /**
     * Returns null when the contact has no photo stream or its bytes fail to decode.
     */
    private Bitmap loadContactPhoto(long contactId) {
        Bitmap photo = null;
        ContentResolver cr = appContext.getContentResolver();
        Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
        Uri uri = ContentUris.withAppendedId(contactUri,contactId);
        InputStream input = null;
        try {
            input = ContactsContract.Contacts.openContactPhotoInputStream(cr,uri);
            if(null != input){
                photo =  BitmapFactory.decodeStream(input);
                if(null != photo){
                    // If an OutOfMemoryError is thrown during cropping, photo still holds the
                    // uncropped decode and that is returned.
                    photo = WallpaperHelper.createCircleBitmap(photo, iconWidth,
                            iconHeight, iconBackground);
                }
            }
        } catch (OutOfMemoryError oom){
            // return whatever was decoded so far
        }finally {
            // Only OutOfMemoryError is caught above; other exceptions still close the stream here
            // and then reach lookupContact's catch.
            if(null != input){
                try {
                    input.close();
                } catch (IOException ignore) {
                }
            }
        }
        return photo;
    }
    public static synchronized ContactLookup getInstance(final Context context) {
        if (instance == null) {
            instance = new ContactLookup(context);
        }
        return instance;
    }

    public ContactInfo lookupContact(String number) {
        // The number is URI-encoded so characters such as + or # stay within one path segment.
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        final String[] projection = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME };

        Cursor cursor = null;
        ContactInfo info = null;
        try {
            cursor = appContext.getContentResolver().query(contactUri, projection, null, null, null);
            // Only the first row is used when several contacts match the number.
            if (null != cursor && cursor.moveToFirst()) {
                final long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                final String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                Bitmap callerIcon = null;
                // Photo loading is skipped for non-positive ids.
                if(id>0){
                    callerIcon = loadContactPhoto(id);
                }
                info = new ContactInfo(name, callerIcon);
            }
        } catch (Exception e){
            // Any failure is logged and null is returned, the same as no match, so callers treat
            // null as an unknown number.
            Crashlytics.logException(e);
        }finally {
            WallpaperHelper.closeCursor(cursor);
        }
        return info;
    }
}
