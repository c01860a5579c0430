// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.metadata.ModelMetaData;

import java.util.ArrayList;
import java.util.List;

/** Sorts the entities of child (all entities of the type when null) by a property; entities without it come last. */
public class SortByProperty extends NodeBase {
    private final NodeBase child;
    private final String propertyName;
    private final boolean ascending;

    public SortByProperty(NodeBase child, String propertyName, boolean ascending) {
        this.child = child;
        this.propertyName = propertyName;
        this.ascending = ascending;
    }

    public Iterable<Entity> instantiate(String entityType, QueryEngine queryEngine, ModelMetaData metaData, InstantiateContext context) {
        List<Entity> result = new ArrayList<>();
        Iterable<Entity> source = child == null ? queryEngine.queryGetAll(entityType) : child.instantiate(entityType, queryEngine, metaData, context);
        for (Entity e : source) result.add(e);
        result.sort((a, b) -> {
            Comparable va = a.getProperty(propertyName);
            Comparable vb = b.getProperty(propertyName);
            if (va == null || vb == null) return va == vb ? 0 : va == null ? 1 : -1;
            return ascending ? compareValues(va, vb) : compareValues(vb, va);
        });
        return result;
    }

    public NodeBase getClone() { return new SortByProperty(child == null ? null : child.getClone(), propertyName, ascending); }
}
