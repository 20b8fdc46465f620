package com.vallebex.chehei.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a picture of a web page to the app's pictures folder. downloadImage and saveImage are the
 * same call.
 */
public class ImageSaver {

    public interface DownloadCallback {
        /**
         * Called on the main thread with the path of the saved file.
         */
        void getDownPath(String path);
    }

    /**
     * Downloads on a background thread; the callback runs only when the file was saved.
     */
    public static void downloadImage(final String url, final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = SDApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                final File file = new File(dir, System.currentTimeMillis() + ".jpg");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.resolveUrl(url)).openConnection();
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.getDownPath(file.getPath());
                    }
                });
            }
        }).start();
    }

    public static void saveImage(String url, DownloadCallback callback) {
        downloadImage(url, callback);
    }
}
