// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.metadata.ModelMetaData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class And extends NodeBase {
    private final NodeBase left;
    private final NodeBase right;

    public And(NodeBase left, NodeBase right) {
        this.left = left;
        this.right = right;
    }

    public NodeBase getLeft() { return left; }

    public NodeBase getRight() { return right; }

    /**
     * Unlike Xodus, which intersects the two sides' lazy entity iterables, this stub reads both
     * sides into memory, and the result keeps the left side's order.
     */
    public Iterable<Entity> instantiate(String entityType, QueryEngine queryEngine, ModelMetaData metaData, InstantiateContext context) {
        Set<Entity> r = new HashSet<>();
        for (Entity e : right.instantiate(entityType, queryEngine, metaData, context)) r.add(e);
        List<Entity> result = new ArrayList<>();
        for (Entity e : left.instantiate(entityType, queryEngine, metaData, context)) if (r.contains(e)) result.add(e);
        return result;
    }

    public NodeBase getClone() { return new And(left.getClone(), right.getClone()); }

    public static NodeBase and(NodeBase left, NodeBase right) {
        if (left == null || left instanceof GetAll) return right;
        if (right == null || right instanceof GetAll) return left;
        return new And(left, right);
    }
}
