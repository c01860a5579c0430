// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;

/** Entities of a type given by a collection. */
public class StaticTypedIterableDecorator extends StaticTypedEntityIterable {
    private final String entityType;
    private final Iterable<Entity> decorated;

    public StaticTypedIterableDecorator(String entityType, Iterable<Entity> decorated, QueryEngine queryEngine) {
        super(queryEngine);
        this.entityType = entityType;
        this.decorated = decorated;
    }

    public String getEntityType() { return entityType; }

    public Iterable<Entity> getDecorated() { return decorated; }

    public Iterable<Entity> instantiate() { return decorated; }
}
