package com.evvirix.journey.net.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one serialized object per file name in the app's files directory. core.common.FileStore
 * is the same store under another name. Nothing here throws: a failed write is logged, a missing or
 * unreadable file loads as null.
 */
public class FileStore {
    public static void save(Object object, String name, Context context) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object load(String name, Context context) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void delete(String name, Context context) {
        new File(context.getFilesDir(), name).delete();
    }

    /**
     * Starts the file afresh: an empty file, which loads as null until something is saved.
     */
    public static void create(String name, Context context) {
        try {
            new FileOutputStream(new File(context.getFilesDir(), name)).close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
