// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.metadata.ModelMetaData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class Or extends NodeBase {
    private final NodeBase left;
    private final NodeBase right;

    public Or(NodeBase left, NodeBase right) {
        this.left = left;
        this.right = right;
    }

    public NodeBase getLeft() { return left; }

    public NodeBase getRight() { return right; }

    /**
     * Unlike Xodus, which unions the sides' lazy entity iterables, this stub reads both sides into
     * memory, left side first, and drops duplicates.
     */
    public Iterable<Entity> instantiate(String entityType, QueryEngine queryEngine, ModelMetaData metaData, InstantiateContext context) {
        Set<Entity> result = new LinkedHashSet<>();
        for (Entity e : left.instantiate(entityType, queryEngine, metaData, context)) result.add(e);
        for (Entity e : right.instantiate(entityType, queryEngine, metaData, context)) result.add(e);
        return new ArrayList<>(result);
    }

    public NodeBase getClone() { return new Or(left.getClone(), right.getClone()); }

    public static NodeBase or(NodeBase left, NodeBase right) {
        if (left == null) return right;
        if (right == null) return left;
        return new Or(left, right);
    }
}
