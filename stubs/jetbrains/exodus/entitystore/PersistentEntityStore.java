// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

public interface PersistentEntityStore extends EntityStore {
    int getEntityTypeId(String entityType);

    String getEntityType(int entityTypeId);

    /** The name of the entity type, read in the given transaction (the store keeps one state). */
    default String getEntityType(PersistentStoreTransaction txn, int entityTypeId) { return getEntityType(entityTypeId); }

    void renameEntityType(String oldEntityTypeName, String newEntityTypeName);

    PersistentStoreTransaction getAndCheckCurrentTransaction();

    jetbrains.exodus.env.Environment getEnvironment();

    <T> T computeInTransaction(StoreTransactionalComputable<T> computable);

    <T> T computeInReadonlyTransaction(StoreTransactionalComputable<T> computable);

    void executeInTransaction(StoreTransactionalExecutable executable);

    void executeInExclusiveTransaction(StoreTransactionalExecutable executable);
}
