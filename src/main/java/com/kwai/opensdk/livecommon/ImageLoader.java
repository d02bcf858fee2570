/*
 * Loads images by URL on background threads and hands them to the main thread. Decoded bitmaps
 * are kept in a cache bounded by bytes; a bitmap that a view shows is registered with
 * addRefrence, so eviction and release recycle only the ones no view holds.
 */
package com.kwai.opensdk.livecommon;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    public interface BitmapCallback {
        void onFinish(Bitmap bitmap);

        void onFaild();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Bitmap, Integer> references = new HashMap<>();
    private final LruCache<String, Bitmap> cache;
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    public ImageLoader(Context context, int maxCacheBytes) {
        cache = new LruCache<String, Bitmap>(maxCacheBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                recycleIfUnused(oldValue);
            }
        };
    }

    /**
     * Calls back on the main thread with the image at url, cut to a circle when circle is true
     * (avatars). A cached image is handed over at once; callback may be null to only warm the
     * cache.
     */
    public void getBitmap(final String url, final boolean circle, final BitmapCallback callback) {
        if (TextUtils.isEmpty(url) || executor == null) {
            post(callback, null);
            return;
        }
        final String key = key(url, circle);
        Bitmap cached = cache.get(key);
        if (cached != null && !cached.isRecycled()) {
            post(callback, cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapUtil.getBitmapFromNet(new URL(url));
                } catch (Exception ignored) {
                }
                if (bitmap != null && circle) {
                    Bitmap round = BitmapUtil.getCircleImage(bitmap);
                    bitmap.recycle();
                    bitmap = round;
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && executor != null && result.getByteCount() <= cache.maxSize()) {
                            cache.put(key, result);
                        }
                        deliver(callback, result);
                    }
                });
            }
        });
    }

    public Bitmap getBitmapFromCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = cache.get(key(url, false));
        return bitmap != null ? bitmap : cache.get(key(url, true));
    }

    public synchronized void addRefrence(Bitmap bitmap) {
        if (bitmap != null) {
            Integer count = references.get(bitmap);
            references.put(bitmap, count == null ? 1 : count + 1);
        }
    }

    public synchronized void removeRefrence(Bitmap bitmap) {
        Integer count = references.get(bitmap);
        if (count == null) {
            return;
        }
        if (count > 1) {
            references.put(bitmap, count - 1);
        } else {
            references.remove(bitmap);
        }
    }

    /**
     * Stops loading and empties the cache; bitmaps still referenced by views are left alone.
     */
    public void release() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        cache.evictAll();
    }

    private synchronized void recycleIfUnused(Bitmap bitmap) {
        if (bitmap != null && !references.containsKey(bitmap) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void post(final BitmapCallback callback, final Bitmap bitmap) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(callback, bitmap);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(callback, bitmap);
            }
        });
    }

    private static String key(String url, boolean circle) {
        return (circle ? "circle:" : "") + url;
    }

    private static void deliver(BitmapCallback callback, Bitmap bitmap) {
        if (callback == null) {
            return;
        }
        if (bitmap != null) {
            callback.onFinish(bitmap);
        } else {
            callback.onFaild();
        }
    }
}
