/*
 * Process-wide cache of arbitrary objects by string key, shared through SingletonHolder.INSTANCE,
 * which the JVM creates on first access to that holder.
 */
package api.client;

import android.util.LruCache;

public final class MemoryCache {

    /**
     * sizeOf returns 1, so the limit of 100 counts entries: adding a 101st key evicts the least
     * recently used one.
     */
    private LruCache<String, Object> cache = new LruCache<String, Object>(100) {
        @Override
        protected final int sizeOf(String key, Object value) {
            return 1;
        }
    };

    public static final class SingletonHolder {
        public static final MemoryCache INSTANCE = new MemoryCache();
    }

    private MemoryCache() {
    }

    public final void put(String key, Object value) {
        cache.put(key, value);
    }

    public final Object remove(String key) {
        return cache.remove(key);
    }

    public final Object get(String key) {
        return cache.get(key);
    }

}
