// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

public interface EntityStore extends AutoCloseable {
    String getName();

    String getLocation();

    StoreTransaction beginTransaction();

    StoreTransaction beginReadonlyTransaction();

    StoreTransaction getCurrentTransaction();

    void close();

    /** The id of the entity type, read in the given transaction; an unknown type gets a new one when allowCreate is set, else -1. */
    default int getEntityTypeId(PersistentStoreTransaction txn, String entityType, boolean allowCreate) {
        throw new UnsupportedOperationException("The store " + getName() + " keeps no entity type ids");
    }

    /** The id of the link name, read in the given transaction; an unknown name gets a new one when allowCreate is set, else -1. */
    default int getLinkId(PersistentStoreTransaction txn, String linkName, boolean allowCreate) {
        throw new UnsupportedOperationException("The store " + getName() + " keeps no link ids");
    }

    /** The link name with the given id, or null if there is none. */
    default String getLinkName(PersistentStoreTransaction txn, int linkId) {
        throw new UnsupportedOperationException("The store " + getName() + " keeps no link ids");
    }

    /** The name of the entity type with the given id, read in the given transaction. */
    default String getEntityType(PersistentStoreTransaction txn, int entityTypeId) {
        throw new UnsupportedOperationException("The store " + getName() + " keeps no entity type ids");
    }
}
