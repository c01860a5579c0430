// Stand-in written for this program: the transactional layer of the in-memory entity store, written from its callers.
package jetbrains.exodus.database;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.StoreTransaction;
import jetbrains.exodus.query.QueryCancellingPolicy;

public interface TransientStoreSession extends StoreTransaction {
    TransientEntityStore getStore();

    boolean isOpened();

    boolean isCommitted();

    boolean isAborted();

    TransientChangesTracker getTransientChangesTracker();

    default StoreTransaction getPersistentTransaction() { return this; }

    /** A result of the persistent transaction seen in this session (the store keeps one state, so it is the same result). */
    default jetbrains.exodus.entitystore.EntityIterable createPersistentEntityIterableWrapper(jetbrains.exodus.entitystore.EntityIterable wrappedIterable) {
        return wrappedIterable;
    }

    boolean hasChanges();

    /** The entities of the type whose local id lies in [fromId, tillId], in id order. */
    default jetbrains.exodus.entitystore.EntityIterable findIds(String entityType, long fromId, long tillId) {
        return new jetbrains.exodus.entitystore.ListEntityIterable(() -> {
            java.util.List<Entity> result = new java.util.ArrayList<>();
            for (Entity e : getAll(entityType)) {
                long id = e.getId().getLocalId();
                if (id >= fromId && id <= tillId) result.add(e);
            }
            result.sort(java.util.Comparator.comparingLong(e -> e.getId().getLocalId()));
            return result;
        });
    }

    boolean isRemoved(Entity entity);

    TransientEntity newEntity(Entity entity);

    default boolean addChangeAndRun(kotlin.jvm.functions.Function0<Boolean> change) { return change.invoke(); }

    void setQueryCancellingPolicy(QueryCancellingPolicy policy);

    QueryCancellingPolicy getQueryCancellingPolicy();

    /** Run before the first change of this session, when it turns from reading to writing; null runs nothing. */
    kotlin.jvm.functions.Function0<kotlin.Unit> getUpgradeHook();

    void setUpgradeHook(kotlin.jvm.functions.Function0<kotlin.Unit> hook);
}
