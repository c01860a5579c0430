// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.metadata.ModelMetaData;

public class LinkNotNull extends NodeBase {
    private final String name;

    public LinkNotNull(String name) { this.name = name; }

    public String getName() { return name; }

    public Iterable<Entity> instantiate(String entityType, QueryEngine queryEngine, ModelMetaData metaData, InstantiateContext context) {
        return select(entityType, queryEngine, e -> !e.getLinks(name).isEmpty());
    }

    public NodeBase getClone() { return new LinkNotNull(name); }
}
