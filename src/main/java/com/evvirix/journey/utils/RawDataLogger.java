package com.evvirix.journey.utils;

import android.os.Environment;
import android.util.Log;

import com.evvirix.journey.model.JourneyConfigData;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RawDataLogger {
    private static String logFileName = "android.log";
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Like SdkLogger.log: always to logcat, and to a per-day file under risk_raw_log when isLogEnable.
     */
    public static void log(String tag, String msg) {
        log("risk_raw_log", tag, msg);
    }

    /**
     * The same into the given folder, for ResultLogger and SensorLogger.
     */
    static void log(String folder, String tag, String msg) {
        Log.d(tag, msg);
        if (JourneyConfig.journeyConfigData == null) {
            JourneyConfig.journeyConfigData = new JourneyConfigData();
        }
        if (JourneyConfig.journeyConfigData.isLogEnable) {
            writeLog(folder, tag, msg);
        }
    }

    /**
     * Appends one line to today's file under the folder; the folder is emptied once it holds 8 files.
     * Every error is skipped.
     */
    private static void writeLog(String folder, String tag, String text) {
        try {
            Date now = new Date();
            String line = timeFormat.format(now) + "    " + tag + "    " + text + "\n";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/" + folder + "/");
                dir.mkdirs();
                File file = new File(dir, dateFormat.format(now) + "-" + logFileName);
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                raf.seek(file.length());
                raf.write(line.getBytes());
                raf.close();
                File[] myFileList = dir.listFiles();
                if (myFileList != null && myFileList.length >= 8) {
                    SdkLogger.deleteFiles(dir);
                }
            }
        } catch (Exception ex) {
        }
    }
}
