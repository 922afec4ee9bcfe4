package com.cymerex.world.travelplaces.tenerife.en.images;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * Decoded bitmaps in memory, and downloaded image files on disk under the application's cache
 * directory.
 */
public class ImageCache {
    private final LruCache<String, Bitmap> memoryCache;
    private final File diskCacheDir;

    public ImageCache(ImageCacheParams params) {
        diskCacheDir = params.diskCacheDir;
        diskCacheDir.mkdirs();
        memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public Bitmap getBitmapFromMemCache(String url) {
        return memoryCache.get(url);
    }

    public void addBitmapToMemCache(String url, Bitmap bitmap) {
        memoryCache.put(url, bitmap);
    }

    /** The file that holds, or will hold, the image downloaded from this URL. */
    public File getDiskCacheFile(String url) {
        return new File(diskCacheDir, Integer.toHexString(url.hashCode()));
    }

    public void close() {
        memoryCache.evictAll();
    }

    public static class ImageCacheParams {
        private final File diskCacheDir;
        private int memCacheSize = 5 * 1024 * 1024;

        public ImageCacheParams(Context context, String uniqueName) {
            diskCacheDir = new File(context.getCacheDir(), uniqueName);
        }

        /** Sizes the memory cache as this share of the application's memory class. */
        public void setMemCacheSizePercent(Context context, float percent) {
            int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            memCacheSize = Math.round(percent * memoryClass * 1024 * 1024);
        }
    }
}
