// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

public class EntityRemovedInDatabaseException extends EntityStoreException {
    public EntityRemovedInDatabaseException(String entityType, EntityId id) {
        super(entityType + " with id " + id + " was removed");
    }
}
