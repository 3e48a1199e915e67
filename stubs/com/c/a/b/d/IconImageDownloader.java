/*
 * Part of the stand-in for the obfuscated image loader: Universal Image Loader's BaseImageDownloader
 * that also serves the modified loader's PACKAGE_NAME and COMPONENT_NAME uris, as the app's or the
 * activity's icon from the PackageManager, encoded as PNG. Every other uri goes to UIL.
 */
package com.c.a.b.d;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class IconImageDownloader extends BaseImageDownloader {

    public IconImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        PackageManager pm = context.getPackageManager();
        Drawable icon;
        try {
            if (d.PACKAGE_NAME.matches(imageUri)) {
                icon = pm.getApplicationIcon(d.PACKAGE_NAME.c(imageUri));
            } else if (d.COMPONENT_NAME.matches(imageUri)) {
                icon = pm.getActivityIcon(ComponentName.unflattenFromString(d.COMPONENT_NAME.c(imageUri)));
            } else {
                return super.getStreamFromOtherSource(imageUri, extra);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException(imageUri);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        toBitmap(icon).compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
