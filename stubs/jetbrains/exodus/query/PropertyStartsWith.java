// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.metadata.ModelMetaData;

public class PropertyStartsWith extends NodeBase {
    private final String name;
    private final String starts;

    public PropertyStartsWith(String name, String starts) {
        this.name = name;
        this.starts = starts;
    }

    public Iterable<Entity> instantiate(String entityType, QueryEngine queryEngine, ModelMetaData metaData, InstantiateContext context) {
        return select(entityType, queryEngine, e -> {
            Comparable v = e.getProperty(name);
            return v instanceof String && ((String) v).startsWith(starts);
        });
    }

    public NodeBase getClone() { return new PropertyStartsWith(name, starts); }
}
