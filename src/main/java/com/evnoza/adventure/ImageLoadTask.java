/*
 * Runs off the main thread after ImageCache.getBitmapDrawable misses. doInBackground reads the
 * asset twice through decode: first for its size only, then for the pixels at the chosen sample
 * size. It stores the drawable in the shared ImageCache before returning it. onPostExecute then
 * runs on the main thread with that drawable, or with null after a read failure or an undecodable
 * asset.
 */
package com.evnoza.adventure;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an image asset, scaled down to fit TextureLimits, and caches it. The view shows it only
 * while its tag is still the asset path: a recycled view has moved on to another image.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    /**
     * Weak, so a pending task does not keep a page's view alive; once the view is collected, the
     * result is only cached.
     */
    private final WeakReference<ImageView> viewReference;
    private final Resources resources;
    private final ImageCache imageCache;
    private final String path;

    public ImageLoadTask(ImageView view, String path) {
        this.viewReference = new WeakReference<>(view);
        // Taken here so that doInBackground can read assets and build the drawable without
        // touching the view.
        this.resources = view.getResources();
        this.imageCache = ImageCache.getInstance(view.getContext());
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call fills only outWidth and outHeight and returns
            // no bitmap.
            decode(options);
            // Halve until the image fits, e.g. 5000x3000 becomes 1250x750 within 2048.
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > TextureLimits.maxBitmapWidth
                    || options.outHeight / options.inSampleSize > TextureLimits.maxBitmapHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Cached on the worker thread, so the image is kept even when its view has moved on or
            // gone.
            imageCache.put(path, drawable);
            return drawable;
        } catch (IOException e) {
            Log.w("ImageLoadTask", "Cannot read " + path, e);
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = resources.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewReference.get();
        // A null drawable leaves whatever the view already shows.
        if (drawable != null && view != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
