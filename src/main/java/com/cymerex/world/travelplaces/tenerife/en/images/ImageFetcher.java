/*
 * Turns a URL into a bitmap for ImageWorker's background task. If the image is not already in the
 * disk cache file, it downloads it to a temporary file and then renames it into place. It then
 * reads only the image's bounds, picks a power-of-two sample size, and decodes at that size. Any
 * failure returns null, and the view keeps its loading bitmap.
 */
package com.cymerex.world.travelplaces.tenerife.en.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;

/**
 * Downloads images over HTTP into the disk cache and decodes them sampled down to about the size
 * given, no smaller.
 */
public class ImageFetcher extends ImageWorker {
    private static final String TAG = "ImageFetcher";

    private final int imageWidth;
    private final int imageHeight;

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected Bitmap processBitmap(String url) {
        File file = imageCache.getDiskCacheFile(url);
        if (!file.exists()) {
            try {
                // Created in the same directory, so the rename stays within one directory and a
                // partial download never sits under the cache name that exists() checks.
                File download = File.createTempFile("download", null, file.getParentFile());
                HttpRequest request = HttpRequest.get(url);
                // Checks run in order and stop at the first failure: the response status, the body
                // written to disk, then the rename.
                if (!request.ok() || !request.receive(download).ok() || !download.renameTo(file)) {
                    download.delete();
                    return null;
                }
            } catch (Exception e) {
                Log.w(TAG, "Can't download " + url, e);
                return null;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reading only the bounds fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        // Halves the image while both sides stay at least the target size. Example: 1200x800 with
        // a 160x106 target gives 2 (600x400), then 4 (300x200); at 8, the width 150 is under 160,
        // so the sample size is 4.
        while (options.outWidth / (options.inSampleSize * 2) >= imageWidth
                && options.outHeight / (options.inSampleSize * 2) >= imageHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
