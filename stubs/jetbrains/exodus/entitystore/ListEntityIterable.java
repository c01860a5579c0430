// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

/** A query result, computed on each pass from the current state of the store. */
public class ListEntityIterable extends jetbrains.exodus.entitystore.iterate.EntityIterableBase {
    public static final EntityIterable EMPTY = jetbrains.exodus.entitystore.iterate.EntityIterableBase.EMPTY;

    private final Supplier<List<Entity>> source;

    public ListEntityIterable(Supplier<List<Entity>> source) {
        this.source = source;
    }

    public EntityIterator iterator() {
        Iterator<Entity> it = source.get().iterator();
        return new EntityIterator() {
            public boolean hasNext() { return it.hasNext(); }

            public Entity next() { return it.next(); }
        };
    }

    public List<Entity> toList() { return new java.util.ArrayList<>(source.get()); }
}
