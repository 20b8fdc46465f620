package com.vallebex.chehei.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.vallebex.chehei.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap helpers: freeing an ImageView's picture (recycleImageView, release, recycle), shrinking
 * a photo file (compressImage), loading a picture from a URL (loadBitmap, loadFromUrl) and the
 * WeChat thumbnail bytes (compressBitmap, toByteArray, compress, bitmapToBytes).
 */
public class BitmapUtil {
    /**
     * Longest side of a compressed photo, in pixels.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Drops the view's drawable so its bitmap can be collected. The bitmap is not recycled: it
     * may be shared with a resource or image cache.
     */
    public static void recycleImageView(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawable.setCallback(null);
        }
        imageView.setImageDrawable(null);
    }

    public static void release(ImageView imageView) {
        recycleImageView(imageView);
    }

    public static void recycle(ImageView imageView) {
        recycleImageView(imageView);
    }

    /**
     * Writes srcPath scaled down to at most MAX_SIDE pixels a side as a JPEG to destPath. A file
     * that is no picture leaves destPath as it was.
     */
    public static void compressImage(String srcPath, String destPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(destPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }

    /**
     * Blocking download; callers run it on their own thread. Returns null on any failure.
     */
    public static Bitmap loadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.resolveUrl(url)).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap loadFromUrl(String url) {
        return loadBitmap(url);
    }

    /**
     * PNG bytes of bitmap; with recycle true the bitmap is recycled afterwards.
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static byte[] toByteArray(Bitmap bitmap, boolean recycle) {
        return compressBitmap(bitmap, recycle);
    }

    public static byte[] compress(Bitmap bitmap, boolean recycle) {
        return compressBitmap(bitmap, recycle);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        return compressBitmap(bitmap, recycle);
    }
}
