// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public interface Entity extends Comparable<Entity> {
    EntityId getId();

    String getType();

    EntityStore getStore();

    default String toIdString() { return getId().toString(); }

    Comparable getProperty(String propertyName);

    boolean setProperty(String propertyName, Comparable value);

    boolean deleteProperty(String propertyName);

    List<String> getPropertyNames();

    InputStream getBlob(String blobName);

    long getBlobSize(String blobName);

    String getBlobString(String blobName);

    void setBlob(String blobName, InputStream blob);

    void setBlob(String blobName, File file);

    boolean setBlobString(String blobName, String blobString);

    boolean deleteBlob(String blobName);

    List<String> getBlobNames();

    Entity getLink(String linkName);

    boolean setLink(String linkName, Entity target);

    boolean addLink(String linkName, Entity target);

    boolean deleteLink(String linkName, Entity target);

    void deleteLinks(String linkName);

    EntityIterable getLinks(String linkName);

    List<String> getLinkNames();

    boolean delete();

    default int compareTo(Entity o) { return getId().compareTo(o.getId()); }

    /** The entity as the given transaction sees it. */
    default Entity getSnapshot(PersistentStoreTransaction txn) { return txn.getEntity(getId()); }
}
