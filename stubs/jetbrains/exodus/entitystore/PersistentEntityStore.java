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

    /**
     * The free bytes of the file system that holds the database location; a location not made yet counts
     * on the file system of its nearest existing parent.
     */
    default long getUsableSpace() {
        java.io.File file = new java.io.File(getEnvironment().getLocation()).getAbsoluteFile();
        while (file != null && !file.exists()) file = file.getParentFile();
        return file == null ? 0L : file.getUsableSpace();
    }
}
