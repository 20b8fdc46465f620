/*
 * Gzip-compresses a string fully in memory.
 */
package com.evvirix.journey.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    /**
     * The UTF-8 bytes of text, gzip-compressed.
     */
    public static byte[] compress(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(text.getBytes("UTF-8"));
        // Closing writes the gzip trailer into the buffer, so the bytes are read only after it.
        gzip.close();
        return bytes.toByteArray();
    }
}
