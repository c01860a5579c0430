// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.ComparableGetter;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.metadata.ModelMetaData;

import java.util.ArrayList;
import java.util.List;

/** Sorts the entities of child (all entities of the type when null) by the value a getter reads; entities without one come last. */
public class ComparableGetterSort extends NodeBase {
    private final NodeBase child;
    private final ComparableGetter getter;
    private final boolean ascending;

    public ComparableGetterSort(NodeBase child, ComparableGetter getter, boolean ascending) {
        this.child = child;
        this.getter = getter;
        this.ascending = ascending;
    }

    public static ComparableGetterSort create(NodeBase child, ComparableGetter getter, boolean ascending) {
        return new ComparableGetterSort(child, getter, ascending);
    }

    public Iterable<Entity> instantiate(String entityType, QueryEngine queryEngine, ModelMetaData metaData, InstantiateContext context) {
        List<Entity> result = new ArrayList<>();
        Iterable<Entity> source = child == null ? queryEngine.queryGetAll(entityType) : child.instantiate(entityType, queryEngine, metaData, context);
        for (Entity e : source) result.add(e);
        result.sort((a, b) -> {
            Comparable va = getter.select(a);
            Comparable vb = getter.select(b);
            if (va == null || vb == null) return va == vb ? 0 : va == null ? 1 : -1;
            return ascending ? compareValues(va, vb) : compareValues(vb, va);
        });
        return result;
    }

    public NodeBase getClone() { return new ComparableGetterSort(child == null ? null : child.getClone(), getter, ascending); }
}
