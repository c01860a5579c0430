// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;

/** The entities of a type that a query node selects from a source (all entities of the type when it is null). */
public class TreeKeepingEntityIterable extends StaticTypedEntityIterable {
    private final Iterable<Entity> instance;
    private final String entityType;
    private final NodeBase tree;
    private Iterable<Entity> result;

    public TreeKeepingEntityIterable(Iterable<Entity> instance, String entityType, NodeBase tree, QueryEngine queryEngine) {
        super(queryEngine);
        this.instance = instance;
        this.entityType = entityType;
        this.tree = tree;
    }

    public String getEntityType() { return entityType; }

    public NodeBase getTree() { return tree; }

    public Iterable<Entity> instantiate() {
        result = queryEngine.query(instance, entityType, tree);
        return result;
    }

    /** The result of the last instantiate. */
    public Iterable<Entity> getInstance() { return result; }
}
