// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

import java.util.Iterator;

public interface EntityIterator extends Iterator<Entity> {
    default EntityId nextId() { return next().getId(); }

    default boolean skip(int number) {
        while (number-- > 0 && hasNext()) next();
        return hasNext();
    }

    default boolean dispose() { return true; }

    default boolean shouldBeDisposed() { return false; }
}
