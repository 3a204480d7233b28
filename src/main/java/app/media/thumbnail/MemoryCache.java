/*
 * Keeps decoded thumbnails in memory under an LRU limit counted in bitmap bytes.
 */
package app.media.thumbnail;

import android.graphics.Bitmap;

import android.util.LruCache;

public class MemoryCache {
    public LruCache<String, Bitmap> lru;

    public MemoryCache() {
        // The limit is an eighth of the heap ceiling divided by 50, so 256 MB gives about 671 KB.
        final long MEM_CACHE_SIZE = Runtime.getRuntime().maxMemory() / 8 / 50;
        lru = new LruCache<String, Bitmap>((int) (MEM_CACHE_SIZE)) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap get(String cachePath){
        return lru.get(cachePath);
    }
}
