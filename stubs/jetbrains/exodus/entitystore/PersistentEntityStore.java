// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

public interface PersistentEntityStore extends EntityStore {
    int getEntityTypeId(String entityType);

    String getEntityType(int entityTypeId);

    /** The name of the entity type, read in the given transaction (the store keeps one state). */
    default String getEntityType(PersistentStoreTransaction txn, int entityTypeId) { return getEntityType(entityTypeId); }

    default int getEntityTypeId(PersistentStoreTransaction txn, String entityType, boolean allowCreate) {
        if (allowCreate) return getEntityTypeId(entityType);
        for (int id = 0; getEntityType(id) != null; id++) if (getEntityType(id).equals(entityType)) return id;
        return -1;
    }

    void renameEntityType(String oldEntityTypeName, String newEntityTypeName);

    PersistentStoreTransaction getAndCheckCurrentTransaction();

    jetbrains.exodus.env.Environment getEnvironment();

    <T> T computeInTransaction(StoreTransactionalComputable<T> computable);

    <T> T computeInReadonlyTransaction(StoreTransactionalComputable<T> computable);

    void executeInTransaction(StoreTransactionalExecutable executable);

    void executeInExclusiveTransaction(StoreTransactionalExecutable executable);
}
