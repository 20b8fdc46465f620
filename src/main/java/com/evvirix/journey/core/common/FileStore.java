package com.evvirix.journey.core.common;

import android.content.Context;

/**
 * Same store as net.util.FileStore, so a file written under one name is read under the other.
 */
public class FileStore extends com.evvirix.journey.net.util.FileStore {
    public static Object readObject(String name, Context context) {
        return load(name, context);
    }

    public static void writeObject(Object object, String name, Context context) {
        save(object, name, context);
    }
}
