// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.metadata.ModelMetaData;

import java.util.HashSet;
import java.util.Set;

public class UnaryNot extends NodeBase {
    private final NodeBase child;

    public UnaryNot(NodeBase child) { this.child = child; }

    public NodeBase getChild() { return child; }

    public Iterable<Entity> instantiate(String entityType, QueryEngine queryEngine, ModelMetaData metaData, InstantiateContext context) {
        Set<Entity> excluded = new HashSet<>();
        for (Entity e : child.instantiate(entityType, queryEngine, metaData, context)) excluded.add(e);
        return select(entityType, queryEngine, e -> !excluded.contains(e));
    }

    public NodeBase getClone() { return new UnaryNot(child.getClone()); }
}
