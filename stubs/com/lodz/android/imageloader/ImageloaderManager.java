package com.lodz.android.imageloader;

import java.io.File;

/**
 * Stand-in for the lodz imageloader library (com.lodz.android.imageloader), which no registry
 * serves: a small image loader handing the work on to Glide. The manager holds the app-wide
 * settings: placeholder and error images, and the folder of the disk cache, which Glide is set
 * up with before the next load.
 */
public class ImageloaderManager {
    private static final ImageloaderManager INSTANCE = new ImageloaderManager();

    private int placeholderResId;
    private int errorResId;
    private File directoryFile;
    private String directoryName;
    private boolean cachePending;

    public static ImageloaderManager get() {
        return INSTANCE;
    }

    public Builder newBuilder() {
        return new Builder();
    }

    int getPlaceholderResId() {
        return placeholderResId;
    }

    int getErrorResId() {
        return errorResId;
    }

    /**
     * The cache folder set since the last call, or null; each built folder is handed out once.
     */
    synchronized File takePendingCacheDirectory() {
        if (!cachePending || directoryFile == null) {
            return null;
        }
        cachePending = false;
        return directoryName == null ? directoryFile : new File(directoryFile, directoryName);
    }

    public class Builder {
        private int placeholderResId;
        private int errorResId;
        private File directoryFile;
        private String directoryName;

        public Builder setPlaceholderResId(int resId) {
            this.placeholderResId = resId;
            return this;
        }

        public Builder setErrorResId(int resId) {
            this.errorResId = resId;
            return this;
        }

        public Builder setDirectoryFile(File directoryFile) {
            this.directoryFile = directoryFile;
            return this;
        }

        public Builder setDirectoryName(String directoryName) {
            this.directoryName = directoryName;
            return this;
        }

        public void build() {
            synchronized (ImageloaderManager.this) {
                ImageloaderManager.this.placeholderResId = placeholderResId;
                ImageloaderManager.this.errorResId = errorResId;
                ImageloaderManager.this.directoryFile = directoryFile;
                ImageloaderManager.this.directoryName = directoryName;
                cachePending = true;
            }
        }
    }
}
