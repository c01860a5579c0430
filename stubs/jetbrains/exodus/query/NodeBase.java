// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.metadata.ModelMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** A query condition: instantiated, it yields the entities of a type that meet it. */
public abstract class NodeBase {
    /** What the instantiation of a query tree carries from node to node. */
    public static class InstantiateContext {
    }

    public abstract Iterable<Entity> instantiate(String entityType, QueryEngine queryEngine, ModelMetaData metaData, InstantiateContext context);

    public abstract NodeBase getClone();

    public String getSimpleName() { return getClass().getSimpleName(); }

    public String toString(String prefix) { return prefix + getSimpleName(); }

    public String toString() { return toString(""); }

    public StringBuilder getHandle(StringBuilder sb) { return sb.append(getSimpleName()); }

    protected void checkWildcard(Object o) { }

    protected static Iterable<Entity> select(String entityType, QueryEngine queryEngine, Predicate<Entity> test) {
        List<Entity> result = new ArrayList<>();
        for (Entity e : queryEngine.queryGetAll(entityType)) {
            if (test.test(e)) result.add(e);
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static int compareValues(Comparable a, Comparable b) {
        if (a == null) return b == null ? 0 : -1;
        if (b == null) return 1;
        if (a instanceof Number && b instanceof Number && a.getClass() != b.getClass()) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a.compareTo(b);
    }

    protected static boolean sameValue(Comparable a, Comparable b) {
        if (a == null || b == null) return a == b;
        return compareValues(a, b) == 0;
    }
}
