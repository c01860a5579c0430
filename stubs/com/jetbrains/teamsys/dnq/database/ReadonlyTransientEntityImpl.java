// Stand-in written for this program: transactions over the in-memory entity store, written from their callers.
package com.jetbrains.teamsys.dnq.database;

import jetbrains.exodus.database.LinkChange;
import jetbrains.exodus.database.TransientEntity;
import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityId;
import jetbrains.exodus.entitystore.EntityIterable;
import jetbrains.exodus.entitystore.ListEntityIterable;
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl;
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl.Record;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** An entity as it stood at some moment (e.g. before a transaction changed it): it reads its snapshot and can't change. */
public class ReadonlyTransientEntityImpl implements TransientEntity {
    private final TransientEntityStoreImpl store;
    private final Record record;
    /** The transaction's changes of the entity this is the old state of (none when it was not taken from a change). */
    private final Set<String> changedProperties;
    private final Map<String, LinkChange> changedLinks;

    public ReadonlyTransientEntityImpl(TransientEntityStoreImpl store, Record record) {
        this(store, record, null, null);
    }

    /** The old state of an entity that a transaction changed: it answers which properties and links the change touched. */
    public ReadonlyTransientEntityImpl(TransientEntityStoreImpl store, Record record, Set<String> changedProperties, Map<String, LinkChange> changedLinks) {
        this.store = store;
        this.record = record;
        this.changedProperties = changedProperties == null ? Collections.emptySet() : changedProperties;
        this.changedLinks = changedLinks == null ? Collections.emptyMap() : changedLinks;
    }

    /** The read-only entity of a snapshot read from the store's snapshot transaction. */
    public ReadonlyTransientEntityImpl(Entity snapshot, TransientEntityStore store) {
        this((TransientEntityStoreImpl) store, ((ReadonlyTransientEntityImpl) snapshot).record,
                ((ReadonlyTransientEntityImpl) snapshot).changedProperties, ((ReadonlyTransientEntityImpl) snapshot).changedLinks);
    }

    private static UnsupportedOperationException readonly() {
        return new UnsupportedOperationException("Can't change a read-only entity");
    }

    public EntityId getId() { return record.id; }

    public String getType() { return record.type; }

    public TransientEntityStore getStore() { return store; }

    public boolean isNew() { return false; }

    public boolean isRemoved() {
        TransientSessionImpl s = (TransientSessionImpl) store.getThreadSession();
        return s != null ? s.isRemovedId(record.id) : store.persistentStoreImpl().getRecord(record.id) == null;
    }

    public boolean isReadonly() { return true; }

    public Comparable getProperty(String propertyName) { return record.properties.get(propertyName); }

    public boolean setProperty(String propertyName, Comparable value) { throw readonly(); }

    public boolean deleteProperty(String propertyName) { throw readonly(); }

    public List<String> getPropertyNames() { return new ArrayList<>(record.properties.keySet()); }

    public InputStream getBlob(String blobName) {
        String s = getBlobString(blobName);
        Object blob = record.blobs.get(blobName);
        if (blob instanceof byte[]) return new ByteArrayInputStream((byte[]) blob);
        return s == null ? null : new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    public long getBlobSize(String blobName) {
        Object blob = record.blobs.get(blobName);
        if (blob == null) return -1;
        return blob instanceof String ? ((String) blob).getBytes(StandardCharsets.UTF_8).length : ((byte[]) blob).length;
    }

    public String getBlobString(String blobName) {
        Object blob = record.blobs.get(blobName);
        if (blob == null) return null;
        return ((PersistentEntityStoreImpl) store.getPersistentStore()).getBlobVault().getStringContent(blob);
    }

    public void setBlob(String blobName, InputStream blob) { throw readonly(); }

    public void setBlob(String blobName, File file) { throw readonly(); }

    public boolean setBlobString(String blobName, String blobString) { throw readonly(); }

    public boolean deleteBlob(String blobName) { throw readonly(); }

    public List<String> getBlobNames() { return new ArrayList<>(record.blobs.keySet()); }

    private List<Entity> targets(String linkName) {
        List<Entity> result = new ArrayList<>();
        Set<EntityId> ids = record.links.get(linkName);
        if (ids == null) return result;
        for (EntityId target : ids) {
            String type = store.persistentStoreImpl().getEntityType(target.getTypeId());
            result.add(new TransientEntityImpl(store, target, type));
        }
        return result;
    }

    public Entity getLink(String linkName) {
        List<Entity> targets = targets(linkName);
        return targets.isEmpty() ? null : targets.get(0);
    }

    public boolean setLink(String linkName, Entity target) { throw readonly(); }

    public boolean addLink(String linkName, Entity target) { throw readonly(); }

    public boolean deleteLink(String linkName, Entity target) { throw readonly(); }

    public void deleteLinks(String linkName) { throw readonly(); }

    public EntityIterable getLinks(String linkName) { return new ListEntityIterable(() -> targets(linkName)); }

    public List<String> getLinkNames() { return new ArrayList<>(record.links.keySet()); }

    public boolean delete() { throw readonly(); }

    public boolean hasChanges() { return !changedProperties.isEmpty() || !changedLinks.isEmpty(); }

    public boolean hasChanges(String property) { return changedProperties.contains(property) || changedLinks.containsKey(property); }

    public boolean hasChangesExcepting(String[] properties) {
        Set<String> changed = new java.util.LinkedHashSet<>(changedProperties);
        changed.addAll(changedLinks.keySet());
        for (String p : properties) changed.remove(p);
        return !changed.isEmpty();
    }

    private EntityIterable linked(Set<String> linkNames, boolean added) {
        List<Entity> result = new ArrayList<>();
        for (String n : linkNames) {
            LinkChange change = changedLinks.get(n);
            if (change != null) result.addAll(added ? change.getAddedEntities() : change.getRemovedEntities());
        }
        return new ListEntityIterable(() -> result);
    }

    public EntityIterable getAddedLinks(String name) { return linked(Collections.singleton(name), true); }

    public EntityIterable getRemovedLinks(String name) { return linked(Collections.singleton(name), false); }

    public EntityIterable getAddedLinks(Set<String> linkNames) { return linked(linkNames, true); }

    public EntityIterable getRemovedLinks(Set<String> linkNames) { return linked(linkNames, false); }

    public boolean equals(Object o) { return o instanceof Entity && record.id.equals(((Entity) o).getId()); }

    public int hashCode() { return record.id.hashCode(); }

    public String toString() { return record.type + "[" + record.id + "] (snapshot)"; }
}
