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

    boolean isRemoved(Entity entity);

    TransientEntity newEntity(Entity entity);

    default boolean addChangeAndRun(kotlin.jvm.functions.Function0<Boolean> change) { return change.invoke(); }

    void setQueryCancellingPolicy(QueryCancellingPolicy policy);

    QueryCancellingPolicy getQueryCancellingPolicy();

    /** Run before the first change of this session, when it turns from reading to writing; null runs nothing. */
    kotlin.jvm.functions.Function0<kotlin.Unit> getUpgradeHook();

    void setUpgradeHook(kotlin.jvm.functions.Function0<kotlin.Unit> hook);
}
