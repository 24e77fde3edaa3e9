/*
 * Each DisplayImage call starts its own thread, which downloads and decodes the bitmap and then
 * posts it to the main looper to set it on the view. A failed download is only logged with its URL
 * and leaves the view unchanged.
 */
package com.alvelix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads images from their URLs off the main thread and shows them in image views.
 */
public class ImageLoader {
    private final Handler mHandler;

    public ImageLoader(Context context) {
        // Views may only be touched from the main thread, so results are posted to its looper.
        mHandler = new Handler(context.getMainLooper());
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    Log.w("ImageLoader", url, e);
                }
            }
        }).start();
    }
}
