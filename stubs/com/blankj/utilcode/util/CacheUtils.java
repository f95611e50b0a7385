// Stand-in for blankj utilcode (com.blankj.utilcode.util.CacheUtils): a file cache folder,
// "cacheUtils" under the app's cache directory; clear() deletes what it holds.
package com.blankj.utilcode.util;

import java.io.File;

public final class CacheUtils {

    private static CacheUtils sInstance;

    private final File mCacheDir;

    private CacheUtils(File cacheDir) {
        mCacheDir = cacheDir;
    }

    /** The cache of the context given to Utils.init. */
    public static synchronized CacheUtils getInstance() {
        if (sInstance == null) {
            File cacheDir = new File(Utils.getContext().getCacheDir(), "cacheUtils");
            cacheDir.mkdirs();
            sInstance = new CacheUtils(cacheDir);
        }
        return sInstance;
    }

    /** Deletes every file and folder in the cache folder; true when all of them went. */
    public boolean clear() {
        return deleteContents(mCacheDir);
    }

    private static boolean deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return true;
        }
        boolean deleted = true;
        for (File file : files) {
            if (file.isDirectory()) {
                deleted &= deleteContents(file);
            }
            deleted &= file.delete();
        }
        return deleted;
    }
}
