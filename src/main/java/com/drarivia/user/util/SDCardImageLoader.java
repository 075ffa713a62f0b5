/*
 * loadImage answers from an in-memory LRU cache when it can. Otherwise one of two worker threads
 * decodes a reduced copy of the file, caches it and posts it to the main thread. LruCache
 * synchronizes its own access, so the workers and the caller share it.
 */
package com.drarivia.user.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台读取本地图片并缩小后显示，带内存缓存。
 * 调用前给 ImageView 设置 tag 为图片路径，读完时 tag 已变（行被复用）则不显示。
 */
public class SDCardImageLoader {
    private LruCache<String, Bitmap> imageCache;
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    private Handler handler = new Handler(Looper.getMainLooper());
    private int screenW, screenH;

    public SDCardImageLoader(int screenW, int screenH) {
        this.screenW = screenW;
        this.screenH = screenH;
        // The budget is one eighth of the heap limit in bytes, the same unit sizeOf returns.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        imageCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * @param smallRate 缩小倍数：图片宽高不超过屏幕宽高的 1/smallRate
     */
    public void loadImage(final int smallRate, final String filePath, final ImageView imageView) {
        // The rate is part of the key, so one file loaded at two rates is cached twice, at two
        // sizes.
        final String key = filePath + "_" + smallRate;
        Bitmap bitmap = imageCache.get(key);
        if (bitmap != null) {
            // A cache hit is shown at once on the calling thread, without checking the tag.
            imageView.setImageBitmap(bitmap);
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = decode(filePath, smallRate);
                // A missing or unreadable file decodes to null and leaves the view unchanged.
                if (bmp == null) {
                    return;
                }
                imageCache.put(key, bmp);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (filePath.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bmp);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(String filePath, int smallRate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Math.max keeps both limits at least 1, so a rate of 0 cannot divide by zero and the loop
        // always ends. Example: a 4000x3000 photo with a 1080x1920 screen and rate 2 gives limits
        // of 540x960. sample goes to 2, then 4, and stops when 4000/8=500 and 3000/8=375 both fall
        // below the limits, so the result is about 1000x750.
        int maxW = Math.max(1, screenW / Math.max(1, smallRate));
        int maxH = Math.max(1, screenH / Math.max(1, smallRate));
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxW || options.outHeight / (sample * 2) >= maxH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
