/*
 * The image loader's downloader: Universal Image Loader's BaseImageDownloader that also serves
 * IconScheme's uris, an app's icon (PACKAGE_NAME) or an activity's icon (COMPONENT_NAME) from the
 * PackageManager, encoded as PNG. Every other uri goes to UIL.
 */
package com.mobile.onelocker.icon;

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
import java.util.Locale;

public class IconImageDownloader extends BaseImageDownloader {

    /** The icon uris, written and read like UIL's ImageDownloader.Scheme. */
    public enum IconScheme {
        /**
         * The prefixes are lowercase, and belongsTo relies on that because it lowercases the uri
         * before matching.
         */
        PACKAGE_NAME("package://"),
        COMPONENT_NAME("component://");

        private final String prefix;

        IconScheme(String prefix) {
            this.prefix = prefix;
        }

        /** The uri for path under this scheme. */
        public String wrap(String path) {
            return prefix + path;
        }

        /** The path of a uri under this scheme. */
        public String crop(String uri) {
            // crop throws IllegalArgumentException for a uri of another scheme.
            // getStreamFromOtherSource calls it only after belongsTo has passed.
            if (!belongsTo(uri)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, prefix));
            }
            return uri.substring(prefix.length());
        }

        boolean belongsTo(String uri) {
            return uri.toLowerCase(Locale.US).startsWith(prefix);
        }
    }

    public IconImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        PackageManager pm = context.getPackageManager();
        Drawable icon;
        try {
            if (IconScheme.PACKAGE_NAME.belongsTo(imageUri)) {
                // getApplicationIcon throws NameNotFoundException for a package that is not
                // installed.
                icon = pm.getApplicationIcon(IconScheme.PACKAGE_NAME.crop(imageUri));
            } else if (IconScheme.COMPONENT_NAME.belongsTo(imageUri)) {
                // The path is a flattened ComponentName of the form package/class.
                // unflattenFromString returns null when the path has no slash.
                icon = pm.getActivityIcon(ComponentName.unflattenFromString(IconScheme.COMPONENT_NAME.crop(imageUri)));
            } else {
                // A uri of neither icon scheme goes back to UIL's own handling.
                return super.getStreamFromOtherSource(imageUri, extra);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing app or activity becomes a FileNotFoundException, so the failure leaves as
            // the IOException this method declares.
            throw new FileNotFoundException(imageUri);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100. The stream is a fresh
        // in-memory copy of the encoded bytes.
        toBitmap(icon).compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as it is. Nothing is drawn.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1, as a plain colour does. Clamping gives at
        // least 1x1, because createBitmap rejects zero or negative sizes.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before draw, or the drawable paints into whatever bounds it
        // already had.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
