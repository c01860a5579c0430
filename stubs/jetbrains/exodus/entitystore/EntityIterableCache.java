// Stand-in written for this program: the cache of query results of an entity store, with its hit rate.
package jetbrains.exodus.entitystore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class EntityIterableCache {
    private final Map<EntityIterableHandle, EntityIterable> cached = new ConcurrentHashMap<>();
    private final AtomicLong attempts = new AtomicLong();
    private final AtomicLong hits = new AtomicLong();

    /** The cached result by its handle, or null; every call counts as an attempt. */
    public EntityIterable getCachedValue(EntityIterableHandle handle) {
        attempts.incrementAndGet();
        EntityIterable result = cached.get(handle);
        if (result != null) hits.incrementAndGet();
        return result;
    }

    public void cacheValue(EntityIterableHandle handle, EntityIterable value) { cached.put(handle, value); }

    public void clear() { cached.clear(); }

    /** The number of cached results. */
    public int count() { return cached.size(); }

    /** The share of attempts that found a cached result, 0 when there were none. */
    public double hitRate() {
        long a = attempts.get();
        return a == 0 ? 0.0 : (double) hits.get() / a;
    }
}
