// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.metadata.ModelMetaData;

public class PropertyEqual extends NodeBase {
    private final String name;
    private final Comparable value;

    public PropertyEqual(String name, Comparable value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }

    public Comparable getValue() { return value; }

    public Iterable<Entity> instantiate(String entityType, QueryEngine queryEngine, ModelMetaData metaData, InstantiateContext context) {
        return select(entityType, queryEngine, e -> sameValue(e.getProperty(name), value));
    }

    public NodeBase getClone() { return new PropertyEqual(name, value); }
}
