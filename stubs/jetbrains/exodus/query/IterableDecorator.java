// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.metadata.ModelMetaData;

/** A condition met by the entities of a given collection. */
public class IterableDecorator extends NodeBase {
    private final Iterable<Entity> iterable;

    public IterableDecorator(Iterable<Entity> iterable) { this.iterable = iterable; }

    public Iterable<Entity> instantiate(String entityType, QueryEngine queryEngine, ModelMetaData metaData, InstantiateContext context) {
        return iterable;
    }

    public NodeBase getClone() { return new IterableDecorator(iterable); }
}
