/*
 * Process-wide image loader. Each displayImage call opens and decodes the image on a pool thread,
 * then posts the bitmap to the main looper, because an ImageView may only be changed on the main
 * thread.
 */
package com.duapps.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程加载图片, 在主线程显示
 */
public final class ImageLoaderManager {
    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    /**
     * Threads are created on demand and reused when idle, so concurrent loads do not wait for each
     * other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ImageLoaderManager() {
    }

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    /**
     * 加载url (http, https或file) 指向的图片并设置到imageView; url为空或加载失败时imageView不变
     */
    public void displayImage(final String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                // URL.openStream also handles file: urls, which the icon test uses. Any exception
                // here, including a malformed url, only logs a warning and leaves the view as it
                // was.
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Log.w(AdClickHandler.TAG, "load image failed: " + url, e);
                    return;
                }
                // decodeStream returns null when the data is not a decodable image.
                if (bitmap == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
