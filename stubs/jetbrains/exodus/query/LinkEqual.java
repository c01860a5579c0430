// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityId;
import jetbrains.exodus.query.metadata.ModelMetaData;

/** Entities whose link holds the given target (a null target: entities with no such link). */
public class LinkEqual extends NodeBase {
    private final String name;
    private final Entity to;

    public LinkEqual(String name, Entity to) {
        this.name = name;
        this.to = to;
    }

    public String getName() { return name; }

    /** The id of the target entity; null for a null target. */
    public EntityId getToId() { return to == null ? null : to.getId(); }

    public Iterable<Entity> instantiate(String entityType, QueryEngine queryEngine, ModelMetaData metaData, InstantiateContext context) {
        return select(entityType, queryEngine, e -> to == null ? e.getLinks(name).isEmpty() : e.getLinks(name).contains(to));
    }

    public NodeBase getClone() { return new LinkEqual(name, to); }
}
