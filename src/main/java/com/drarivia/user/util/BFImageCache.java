/*
 * A process-wide Volley image cache and request queue, each created lazily on first request under
 * the class lock. The cache is an LruCache sized in bitmap bytes, and it evicts the least recently
 * used entries once the total passes the budget.
 */
package com.drarivia.user.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Volley ImageLoader 共用的内存图片缓存，大小为可用内存的 1/8
 */
public class BFImageCache implements ImageLoader.ImageCache {
    private static BFImageCache instance;
    private static RequestQueue requestQueue;
    private LruCache<String, Bitmap> cache;

    private BFImageCache() {
        // sizeOf returns bytes, so this is a byte budget: a 256 MB heap limit gives 32 MB.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static synchronized BFImageCache getInstance() {
        if (instance == null) {
            instance = new BFImageCache();
        }
        return instance;
    }

    /** 列表适配器的图片共用的一个 Volley 请求队列 */
    public static synchronized RequestQueue requestQueue(Context context) {
        if (requestQueue == null) {
            // The application context is used so the shared queue keeps no activity alive.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
