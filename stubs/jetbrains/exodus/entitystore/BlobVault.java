// Stand-in written for this program: how the in-memory entity store serves the string content of its blobs.
package jetbrains.exodus.entitystore;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A blob set as a string is kept as that string and served as it is (a hit of the string content cache);
 * a blob set from bytes is decoded anew on every string read (a miss).
 */
public class BlobVault {
    private final AtomicLong attempts = new AtomicLong();
    private final AtomicLong hits = new AtomicLong();

    /** The content of a blob (a String or a byte[]) as a string; every call counts as an attempt. */
    public String getStringContent(Object blob) {
        attempts.incrementAndGet();
        if (blob instanceof String) {
            hits.incrementAndGet();
            return (String) blob;
        }
        return new String((byte[]) blob, StandardCharsets.UTF_8);
    }

    /** The share of string reads served from content held as a string, 0 when there were none. */
    public double getStringContentCacheHitRate() {
        long a = attempts.get();
        return a == 0 ? 0.0 : (double) hits.get() / a;
    }
}
