package com.cymerex.world.travelplaces.tenerife.en.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

/**
 * Loads images into image views off the main thread, through the memory cache. A view keeps its
 * pending load in its tag, so a recycled view's old load can be cancelled.
 */
public abstract class ImageWorker {
    private static final int FADE_IN_TIME = 200;

    protected final Context context;
    protected ImageCache imageCache;
    private boolean fadeInBitmap = true;

    protected ImageWorker(Context context) {
        this.context = context;
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        imageCache = new ImageCache(cacheParams);
    }

    public void setImageFadeIn(boolean fadeIn) {
        fadeInBitmap = fadeIn;
    }

    public void closeCache() {
        imageCache.close();
    }

    /**
     * Shows the image of this URL in the view, with loadingBitmap (none when null) until it is
     * there. Without a URL, as for a place without a picture, the view keeps loadingBitmap.
     */
    public void loadImage(String url, Bitmap loadingBitmap, ImageView imageView) {
        // A list binds the same cell again and again while it lays out: a load under way goes on.
        Object pending = imageView.getTag();
        if (pending instanceof BitmapWorkerTask && ((BitmapWorkerTask) pending).url.equals(url)) {
            return;
        }
        cancelWork(imageView);
        if (url == null) {
            imageView.setImageBitmap(loadingBitmap);
            return;
        }
        Bitmap bitmap = imageCache.getBitmapFromMemCache(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageBitmap(loadingBitmap);
        BitmapWorkerTask task = new BitmapWorkerTask(url, imageView);
        imageView.setTag(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void cancelWork(ImageView imageView) {
        Object task = imageView.getTag();
        if (task instanceof BitmapWorkerTask) {
            ((BitmapWorkerTask) task).cancel(true);
            imageView.setTag(null);
        }
    }

    /** Gets the bitmap of this URL, or null when it can't be had. Runs off the main thread. */
    protected abstract Bitmap processBitmap(String url);

    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        private final String url;
        private final ImageView imageView;

        BitmapWorkerTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = processBitmap(url);
            if (bitmap != null) {
                imageCache.addBitmapToMemCache(url, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (imageView.getTag() != this || bitmap == null) {
                return;
            }
            imageView.setTag(null);
            if (fadeInBitmap) {
                TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
                        new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(context.getResources(), bitmap) });
                imageView.setImageDrawable(drawable);
                drawable.startTransition(FADE_IN_TIME);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
