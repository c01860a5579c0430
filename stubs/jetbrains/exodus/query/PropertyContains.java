// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.metadata.ModelMetaData;

public class PropertyContains extends NodeBase {
    private final String name;
    private final String value;
    private final boolean ignoreCase;

    public PropertyContains(String name, String value, boolean ignoreCase) {
        this.name = name;
        this.value = value;
        this.ignoreCase = ignoreCase;
    }

    /**
     * The stub scans every entity of the type in memory, whereas Xodus asks the store's
     * findContaining for these entities.
     */
    public Iterable<Entity> instantiate(String entityType, QueryEngine queryEngine, ModelMetaData metaData, InstantiateContext context) {
        return select(entityType, queryEngine, e -> {
            Comparable v = e.getProperty(name);
            if (!(v instanceof String)) return false;
            return ignoreCase ? ((String) v).toLowerCase().contains(value.toLowerCase()) : ((String) v).contains(value);
        });
    }

    public NodeBase getClone() { return new PropertyContains(name, value, ignoreCase); }
}
