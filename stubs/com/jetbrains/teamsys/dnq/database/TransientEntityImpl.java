// Stand-in written for this program: transactions over the in-memory entity store, written from their callers.
package com.jetbrains.teamsys.dnq.database;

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
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/** A handle of an entity: reads and writes go through the transaction of the calling thread. */
public class TransientEntityImpl implements TransientEntity {
    private final TransientEntityStoreImpl store;
    private final EntityId id;
    private final String type;

    public TransientEntityImpl(TransientEntityStoreImpl store, EntityId id, String type) {
        this.store = store;
        this.id = id;
        this.type = type;
    }

    private TransientSessionImpl session() { return (TransientSessionImpl) store.getThreadSessionOrThrow(); }

    private Record read() { return session().readLast(id); }

    private Record write() { return session().write(id); }

    public EntityId getId() { return id; }

    public String getType() {
        Record r = session().read(id);
        return r != null ? r.type : type;
    }

    public TransientEntityStore getStore() { return store; }

    public boolean isNew() { return session().isCreated(id); }

    public boolean isRemoved() {
        TransientSessionImpl s = (TransientSessionImpl) store.getThreadSession();
        return s != null ? s.isRemovedId(id) : store.persistentStoreImpl().getRecord(id) == null;
    }

    public boolean isReadonly() { return false; }

    public Comparable getProperty(String propertyName) { return read().properties.get(propertyName); }

    public boolean setProperty(String propertyName, Comparable value) {
        if (value == null) return deleteProperty(propertyName);
        if (Objects.equals(read().properties.get(propertyName), value)) return false;
        write().properties.put(propertyName, value);
        return true;
    }

    public boolean deleteProperty(String propertyName) {
        if (!read().properties.containsKey(propertyName)) return false;
        write().properties.remove(propertyName);
        return true;
    }

    public List<String> getPropertyNames() { return new ArrayList<>(read().properties.keySet()); }

    public InputStream getBlob(String blobName) {
        Object blob = read().blobs.get(blobName);
        if (blob == null) return null;
        return new ByteArrayInputStream(blob instanceof String ? ((String) blob).getBytes(StandardCharsets.UTF_8) : (byte[]) blob);
    }

    public long getBlobSize(String blobName) {
        Object blob = read().blobs.get(blobName);
        if (blob == null) return -1;
        return blob instanceof String ? ((String) blob).getBytes(StandardCharsets.UTF_8).length : ((byte[]) blob).length;
    }

    public String getBlobString(String blobName) {
        Object blob = read().blobs.get(blobName);
        if (blob == null) return null;
        return ((PersistentEntityStoreImpl) store.getPersistentStore()).getBlobVault().getStringContent(blob);
    }

    public void setBlob(String blobName, InputStream blob) {
        try {
            byte[] bytes = blob.readAllBytes();
            write().blobs.put(blobName, bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setBlob(String blobName, File file) {
        try {
            write().blobs.put(blobName, Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean setBlobString(String blobName, String blobString) {
        if (blobString == null) return deleteBlob(blobName);
        if (blobString.equals(read().blobs.get(blobName))) return false;
        write().blobs.put(blobName, blobString);
        return true;
    }

    public boolean deleteBlob(String blobName) {
        if (!read().blobs.containsKey(blobName)) return false;
        write().blobs.remove(blobName);
        return true;
    }

    public List<String> getBlobNames() { return new ArrayList<>(read().blobs.keySet()); }

    private List<Entity> targets(Record r, String linkName) {
        List<Entity> result = new ArrayList<>();
        Set<EntityId> ids = r.links.get(linkName);
        if (ids == null) return result;
        TransientSessionImpl s = session();
        // A link to a removed entity reads as that entity, which answers that it is removed and reads its last committed state.
        for (EntityId target : ids) {
            Record t = s.read(target);
            result.add(new TransientEntityImpl(store, target, t != null ? t.type : store.persistentStoreImpl().getEntityType(target.getTypeId())));
        }
        return result;
    }

    public Entity getLink(String linkName) {
        List<Entity> targets = targets(read(), linkName);
        return targets.isEmpty() ? null : targets.get(0);
    }

    public boolean setLink(String linkName, Entity target) {
        Set<EntityId> now = read().links.get(linkName);
        if (target == null) {
            if (now == null || now.isEmpty()) return false;
            write().links.remove(linkName);
            return true;
        }
        if (now != null && now.size() == 1 && now.contains(target.getId())) return false;
        LinkedHashSet<EntityId> ids = new LinkedHashSet<>();
        ids.add(target.getId());
        write().links.put(linkName, ids);
        return true;
    }

    public boolean addLink(String linkName, Entity target) {
        Set<EntityId> now = read().links.get(linkName);
        if (now != null && now.contains(target.getId())) return false;
        write().links.computeIfAbsent(linkName, k -> new LinkedHashSet<>()).add(target.getId());
        return true;
    }

    public boolean deleteLink(String linkName, Entity target) {
        Set<EntityId> now = read().links.get(linkName);
        if (now == null || !now.contains(target.getId())) return false;
        Set<EntityId> ids = write().links.get(linkName);
        ids.remove(target.getId());
        if (ids.isEmpty()) write().links.remove(linkName);
        return true;
    }

    public void deleteLinks(String linkName) {
        if (read().links.containsKey(linkName)) write().links.remove(linkName);
    }

    public EntityIterable getLinks(String linkName) {
        return new ListEntityIterable(() -> targets(read(), linkName));
    }

    public List<String> getLinkNames() { return new ArrayList<>(read().links.keySet()); }

    public boolean delete() {
        TransientSessionImpl s = session();
        if (s.isRemovedId(id)) return false;
        s.delete(id);
        return true;
    }

    public boolean hasChanges() { return session().hasChanges(id); }

    public boolean hasChanges(String property) { return session().hasChanges(id, property); }

    public boolean hasChangesExcepting(String[] properties) {
        TransientSessionImpl s = session();
        Set<String> changed = new LinkedHashSet<>();
        Set<String> props = s.changedProperties(id);
        if (props != null) changed.addAll(props);
        if (s.changedLinks(id) != null) changed.addAll(s.changedLinks(id).keySet());
        for (String p : properties) changed.remove(p);
        return !changed.isEmpty();
    }

    private EntityIterable entities(List<EntityId> ids) {
        List<Entity> result = new ArrayList<>();
        TransientSessionImpl s = session();
        for (EntityId target : ids) result.add(s.entityOrSnapshot(target));
        return new ListEntityIterable(() -> result);
    }

    public EntityIterable getAddedLinks(String name) { return entities(session().addedLinks(id, name)); }

    public EntityIterable getRemovedLinks(String name) { return entities(session().removedLinks(id, name)); }

    public EntityIterable getAddedLinks(Set<String> linkNames) {
        List<EntityId> ids = new ArrayList<>();
        for (String n : linkNames) ids.addAll(session().addedLinks(id, n));
        return entities(ids);
    }

    public EntityIterable getRemovedLinks(Set<String> linkNames) {
        List<EntityId> ids = new ArrayList<>();
        for (String n : linkNames) ids.addAll(session().removedLinks(id, n));
        return entities(ids);
    }

    public boolean equals(Object o) {
        return o instanceof Entity && id.equals(((Entity) o).getId());
    }

    public int hashCode() { return id.hashCode(); }

    public String toString() { return type + "[" + id + "]"; }
}
