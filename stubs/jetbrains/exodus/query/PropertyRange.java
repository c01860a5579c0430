// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.metadata.ModelMetaData;

/** Entities whose property lies between min and max, both included. */
public class PropertyRange extends NodeBase {
    private final String name;
    private final Comparable min;
    private final Comparable max;

    public PropertyRange(String name, Comparable min, Comparable max) {
        this.name = name;
        this.min = min;
        this.max = max;
    }

    public Iterable<Entity> instantiate(String entityType, QueryEngine queryEngine, ModelMetaData metaData, InstantiateContext context) {
        return select(entityType, queryEngine, e -> {
            Comparable v = e.getProperty(name);
            return v != null && compareValues(v, min) >= 0 && compareValues(v, max) <= 0;
        });
    }

    public NodeBase getClone() { return new PropertyRange(name, min, max); }
}
