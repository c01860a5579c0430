// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityIterator;
import jetbrains.exodus.entitystore.iterate.EntityIterableBase;

/** A query built on first use, for one entity type. */
public abstract class StaticTypedEntityIterable extends EntityIterableBase {
    protected final QueryEngine queryEngine;

    protected StaticTypedEntityIterable(QueryEngine queryEngine) { this.queryEngine = queryEngine; }

    /** Builds the query: the entities it gives. */
    public abstract Iterable<Entity> instantiate();

    public EntityIterator iterator() {
        Iterable<Entity> result = instantiate();
        java.util.Iterator<Entity> it = result == null ? java.util.Collections.<Entity>emptyIterator() : result.iterator();
        return new EntityIterator() {
            public boolean hasNext() { return it.hasNext(); }

            public Entity next() { return it.next(); }
        };
    }
}
