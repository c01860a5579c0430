// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * An entity of the store by its id, made without loading it: each call reads or writes it in the
 * store's current transaction, so a deleted entity shows only when it is used.
 */
public class PersistentEntity implements Entity {
    private final PersistentEntityStoreImpl store;
    private final PersistentEntityId id;

    public PersistentEntity(PersistentEntityStoreImpl store, PersistentEntityId id) {
        this.store = store;
        this.id = id;
    }

    private Entity current() {
        StoreTransaction txn = store.getCurrentTransaction();
        if (txn == null) throw new IllegalStateException("No current transaction");
        Entity e = txn.getEntity(id);
        // Any call on an entity that the current transaction cannot find throws here. The Xodus
        // PersistentEntity does no such check: reading a property of a deleted entity gives null.
        if (e == null) throw new EntityRemovedInDatabaseException(getType(), id);
        return e;
    }

    public EntityId getId() { return id; }

    public String getType() { return store.getEntityType(id.getTypeId()); }

    public PersistentEntityStoreImpl getStore() { return store; }

    public Comparable getProperty(String propertyName) { return current().getProperty(propertyName); }

    public boolean setProperty(String propertyName, Comparable value) { return current().setProperty(propertyName, value); }

    public boolean deleteProperty(String propertyName) { return current().deleteProperty(propertyName); }

    public List<String> getPropertyNames() { return current().getPropertyNames(); }

    public InputStream getBlob(String blobName) { return current().getBlob(blobName); }

    public long getBlobSize(String blobName) { return current().getBlobSize(blobName); }

    public String getBlobString(String blobName) { return current().getBlobString(blobName); }

    public void setBlob(String blobName, InputStream blob) { current().setBlob(blobName, blob); }

    public void setBlob(String blobName, File file) { current().setBlob(blobName, file); }

    public boolean setBlobString(String blobName, String blobString) { return current().setBlobString(blobName, blobString); }

    public boolean deleteBlob(String blobName) { return current().deleteBlob(blobName); }

    public List<String> getBlobNames() { return current().getBlobNames(); }

    public Entity getLink(String linkName) { return current().getLink(linkName); }

    public boolean setLink(String linkName, Entity target) { return current().setLink(linkName, target); }

    public boolean addLink(String linkName, Entity target) { return current().addLink(linkName, target); }

    public boolean deleteLink(String linkName, Entity target) { return current().deleteLink(linkName, target); }

    public void deleteLinks(String linkName) { current().deleteLinks(linkName); }

    public EntityIterable getLinks(String linkName) { return current().getLinks(linkName); }

    public List<String> getLinkNames() { return current().getLinkNames(); }

    public boolean delete() { return current().delete(); }

    /**
     * This stub counts any Entity with an equal id as equal and ignores the store. The Xodus
     * PersistentEntity also requires the other object to be a PersistentEntity of the same store.
     */
    public boolean equals(Object o) { return o instanceof Entity && id.equals(((Entity) o).getId()); }

    public int hashCode() { return id.hashCode(); }

    public String toString() { return getType() + "[" + id + "]"; }
}
