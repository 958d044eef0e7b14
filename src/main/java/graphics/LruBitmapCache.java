/*
 * Keeps decoded bitmaps by name under two limits at once: a size budget counted in kilobytes,
 * which LruCache enforces itself, and an entry count, which put enforces by trimming after each
 * insert. Both limits remove the least recently used entries first, and get counts as a use.
 */
package graphics;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.Iterator;
import java.util.Map;

/**
 * Bitmaps by name, holding at most maxEntries of them and maxMegabytes of pixels; the least
 * recently used go first. Evicted bitmaps are only dropped, never recycled, since a caller may
 * still draw them.
 */
public class LruBitmapCache {
    private final int maxEntries;
    private final LruCache<String, Bitmap> cache;

    public LruBitmapCache(int maxEntries, int maxMegabytes) {
        this.maxEntries = maxEntries;
        // Sizes are counted in kilobytes.
        cache = new LruCache<String, Bitmap>(maxMegabytes * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Integer division: a bitmap under 1024 bytes counts as 0 KB, so very small
                // bitmaps are bounded only by maxEntries.
                return value.getByteCount() / 1024;
            }
        };
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        // A put under an existing key replaces the old bitmap, so the entry count does not grow.
        cache.put(key, bitmap);
        // The snapshot runs from the least to the most recently used.
        Map<String, Bitmap> snapshot = cache.snapshot();
        Iterator<String> keys = snapshot.keySet().iterator();
        // Removes from the oldest end until the count fits; with maxEntries 3 and 5 entries, the
        // two least recently used keys go.
        for (int n = snapshot.size(); n > maxEntries; n--) {
            cache.remove(keys.next());
        }
    }
}
