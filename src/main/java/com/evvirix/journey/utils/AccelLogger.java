/*
 * Mirrors each log message to logcat. When the global isLogEnable flag is set, it also appends a
 * timestamped line to a per-day file in a directory on external storage. If that directory holds
 * eight or more entries after a write, deleteFiles empties it, and that includes the file just
 * written. Failures while writing or deleting are swallowed, so logging never throws to the
 * caller.
 */
package com.evvirix.journey.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccelLogger {
    private static String logFileName = "android.log";
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
        // The logcat line is written regardless; only the file copy depends on the global flag.
        if (JourneyConfig.journeyConfigData.isLogEnable) {
            writeLog(tag, msg);
        }
    }

    public static void writeLog(String tag, String text) {
        try {
            Date now = new Date();
            String date = dateFormat.format(now);
            String time = timeFormat.format(now);
            // File lines hold the time, the tag and the text separated by four spaces; the date
            // goes into the file name, which groups lines by day.
            String line = time + "    " + tag + "    " + text + "\n";
            File sdCard;
            RandomAccessFile raf;
            // Nothing is written to a file when external storage is not mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getCanonicalPath() + "/risk_accel_log/");
                dir.mkdirs();
                File file = new File(sdCard.getCanonicalPath() + "/risk_accel_log/" + "/" + date + "-" + logFileName);
                raf = new RandomAccessFile(file, "rw");
                // Seeking to the current length makes the "rw" handle append instead of
                // overwriting the start of the file.
                raf.seek(file.length());
                raf.write(line.getBytes());
                raf.close();

                File[] myFileList = dir.listFiles();
                // The count includes subdirectories, and any entry count of eight or more triggers
                // a full wipe.
                if (myFileList!=null&& myFileList.length>=8)
                {
                    deleteFiles(dir);//删除已有日志
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Recursively removes every entry under the given directory, emptying each subdirectory before
     * deleting it; for a plain file listFiles returns null, so the recursive call does nothing.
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
