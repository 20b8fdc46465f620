/*
 * Mirrors each message to logcat and, when isLogEnable is set, appends a timestamped line to a
 * per-day file in its own directory on external storage. If no global JourneyConfigData exists
 * yet, log creates a default one, so that config is in place for later readers. When the directory
 * holds eight or more entries after a write, deleteFiles empties it. Write and delete failures are
 * swallowed, so callers never see an exception.
 */
package com.evvirix.journey.utils;

import android.os.Environment;
import android.util.Log;

import com.evvirix.journey.model.JourneyConfigData;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SdkLogger {
    private static String logFileName = "android.log";

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
        // The default config has isLogEnable set to true, so messages logged before any
        // configuration is set are written to the file.
        if (JourneyConfig.journeyConfigData == null) {
            JourneyConfig.journeyConfigData = new JourneyConfigData();
        }
        if (JourneyConfig.journeyConfigData.isLogEnable) {
            writeLog(tag, msg);
        }
    }

    public static void writeLog(String tag, String text) {
        try {
            Date now = new Date();
            String date = dateFormat.format(now);
            String time = timeFormat.format(now);
            // The tag appears only in logcat; the file line holds the time, three spaces and the
            // text.
            String line = time + "   " + text + "\n";
            File sdCard;
            RandomAccessFile raf;
            // The file copy is skipped entirely when external storage is not mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getCanonicalPath() + "/risk_sdk_log/");
                dir.mkdirs();
                // java.io.File collapses the doubled separator, so the daily file sits directly in
                // the log directory.
                File file = new File(sdCard.getCanonicalPath() + "/risk_sdk_log/" + "/" + date + "-" + logFileName);
                raf = new RandomAccessFile(file, "rw");
                // Seeking to the end makes each write append to the day's file.
                raf.seek(file.length());
                raf.write(line.getBytes());
                raf.close();
                File[] myFileList = dir.listFiles();
                // Any entry count of eight or more empties the whole directory, including today's
                // file.
                if (myFileList != null && myFileList.length >= 8) {
                    deleteFiles(dir);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Recursive delete: subdirectory contents go before the subdirectory itself; a plain file
     * yields a null listing, so the inner call on it does nothing.
     */
    public static void deleteFiles(File file) {
        try {
            File[] imageFiles = file.listFiles();
            if (imageFiles != null) {
                for (File file1 : imageFiles) {
                    if (file1.isDirectory()) {
                        deleteFiles(file1);
                        try {
                            file1.delete();
                        } catch (Exception e) {
                        }
                    } else {
                        if (file1.exists()) {
                            deleteFiles(file1);
                            try {
                                file1.delete();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }
}
