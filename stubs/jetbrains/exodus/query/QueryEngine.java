// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.database.TransientStoreSession;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityIterable;
import jetbrains.exodus.entitystore.ListEntityIterable;
import jetbrains.exodus.query.metadata.ModelMetaData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Runs query nodes against the transaction of the calling thread. */
public class QueryEngine {
    private ModelMetaData modelMetaData;
    private final TransientEntityStore store;

    public QueryEngine(ModelMetaData modelMetaData, TransientEntityStore store) {
        this.modelMetaData = modelMetaData;
        this.store = store;
    }

    private final UniqueKeyIndicesEngine uniqueKeyIndicesEngine = new UniqueKeyIndicesEngine();

    public UniqueKeyIndicesEngine getUniqueKeyIndicesEngine() { return uniqueKeyIndicesEngine; }

    public ModelMetaData getModelMetaData() { return modelMetaData; }

    public void setModelMetaData(ModelMetaData modelMetaData) { this.modelMetaData = modelMetaData; }

    private TransientStoreSession session() {
        TransientStoreSession s = store.getThreadSession();
        if (s == null) throw new IllegalStateException("No transaction on this thread");
        return s;
    }

    /** The result made ready for use in the thread's session: results of this engine are read there already, so it is returned as it is. */
    public EntityIterable adjustEntityIterable(EntityIterable it) {
        return it;
    }

    public EntityIterable queryGetAll(String entityType) {
        return session().getAll(entityType);
    }

    /**
     * The stub evaluates the tree as given by scanning entities in memory, whereas the Xodus
     * engine first optimizes the tree and then evaluates it through the store.
     */
    public EntityIterable query(String entityType, NodeBase tree) {
        return new ListEntityIterable(() -> toList(tree.instantiate(entityType, this, modelMetaData, new NodeBase.InstantiateContext())));
    }

    public EntityIterable query(Iterable<Entity> instance, String entityType, NodeBase tree) {
        if (instance == null) return query(entityType, tree);
        return new ListEntityIterable(() -> {
            if (tree instanceof SortByProperty || tree instanceof ComparableGetterSort || tree instanceof GetAll) {
                List<Entity> source = toList(instance);
                if (tree instanceof GetAll) return source;
                Set<Entity> in = new HashSet<>(source);
                List<Entity> result = new ArrayList<>();
                for (Entity e : tree.instantiate(entityType, this, modelMetaData, new NodeBase.InstantiateContext())) {
                    if (in.contains(e)) result.add(e);
                }
                return result;
            }
            Set<Entity> matching = new HashSet<>(toList(tree.instantiate(entityType, this, modelMetaData, new NodeBase.InstantiateContext())));
            List<Entity> result = new ArrayList<>();
            for (Entity e : instance) if (matching.contains(e)) result.add(e);
            return result;
        });
    }

    public EntityIterable intersect(Iterable<Entity> left, Iterable<Entity> right) {
        return toEntityIterable(left).intersect(toEntityIterable(right));
    }

    public EntityIterable union(Iterable<Entity> left, Iterable<Entity> right) {
        return toEntityIterable(left).union(toEntityIterable(right));
    }

    public EntityIterable concat(Iterable<Entity> left, Iterable<Entity> right) {
        return toEntityIterable(left).concat(toEntityIterable(right));
    }

    public EntityIterable exclude(Iterable<Entity> left, Iterable<Entity> right) {
        return toEntityIterable(left).minus(toEntityIterable(right));
    }

    public EntityIterable toEntityIterable(Iterable<Entity> it) {
        if (it instanceof EntityIterable) return (EntityIterable) it;
        return new ListEntityIterable(() -> toList(it));
    }

    public boolean isPersistentIterable(Iterable<Entity> it) {
        return it instanceof EntityIterable;
    }

    static List<Entity> toList(Iterable<Entity> it) {
        List<Entity> result = new ArrayList<>();
        if (it != null) for (Entity e : it) result.add(e);
        return result;
    }
}
