// Stand-in written for this program: transactions over the in-memory entity store, written from their callers.
package com.jetbrains.teamsys.dnq.database;

import jetbrains.exodus.database.EntityChangeType;
import jetbrains.exodus.database.LinkChange;
import jetbrains.exodus.database.TransientChangesTracker;
import jetbrains.exodus.database.TransientEntity;
import jetbrains.exodus.database.TransientEntityChange;
import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.database.TransientStoreSession;
import jetbrains.exodus.database.TransientStoreSessionListener;
import jetbrains.exodus.database.exceptions.ConstraintsValidationException;
import jetbrains.exodus.database.exceptions.DataIntegrityViolationException;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityId;
import jetbrains.exodus.entitystore.EntityIterable;
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException;
import jetbrains.exodus.entitystore.ListEntityIterable;
import jetbrains.exodus.entitystore.PersistentEntityId;
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl;
import jetbrains.exodus.entitystore.iterate.EntityIterableBase;
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl.Record;
import jetbrains.exodus.entitystore.PersistentSequence;
import jetbrains.exodus.entitystore.PersistentStoreTransaction;
import jetbrains.exodus.query.QueryCancellingPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

/**
 * One transaction: reads see the committed state plus this transaction's own changes; commit writes the
 * changes to the persistent store once they pass the checks, before the entity listeners' sync calls, and then what
 * those changed; abort drops them.
 */
public class TransientSessionImpl implements TransientStoreSession, PersistentStoreTransaction, TransientChangesTracker {
    private final TransientEntityStoreImpl store;
    private final boolean readonly;
    private final Map<EntityId, Record> written = new LinkedHashMap<>();
    private final Map<EntityId, Record> originals = new HashMap<>();
    private final Set<EntityId> created = new LinkedHashSet<>();
    private final Set<EntityId> removed = new LinkedHashSet<>();
    private final Map<EntityId, Record> detached = new HashMap<>();
    private QueryCancellingPolicy queryCancellingPolicy;
    private boolean opened = true;
    private boolean committed;
    private boolean aborted;
    private kotlin.jvm.functions.Function0<kotlin.Unit> upgradeHook;
    private boolean upgraded;

    public TransientSessionImpl(TransientEntityStoreImpl store, boolean readonly) {
        this.store = store;
        this.readonly = readonly;
    }

    public TransientEntityStore getStore() { return store; }

    private PersistentEntityStoreImpl persistent() { return store.persistentStoreImpl(); }

    public boolean isReadonly() { return readonly; }

    public boolean isFinished() { return !opened; }

    public boolean isOpened() { return opened; }

    public boolean isCommitted() { return committed; }

    public boolean isAborted() { return aborted; }

    public void setQueryCancellingPolicy(QueryCancellingPolicy policy) { this.queryCancellingPolicy = policy; }

    public QueryCancellingPolicy getQueryCancellingPolicy() { return queryCancellingPolicy; }

    public kotlin.jvm.functions.Function0<kotlin.Unit> getUpgradeHook() { return upgradeHook; }

    public void setUpgradeHook(kotlin.jvm.functions.Function0<kotlin.Unit> hook) { this.upgradeHook = hook; }

    public TransientChangesTracker getTransientChangesTracker() { return this; }

    public PersistentStoreTransaction getSnapshot() { return new SnapshotTransaction(this, store); }

    // ---- records

    Record read(EntityId id) {
        if (removed.contains(id)) return null;
        Record r = written.get(id);
        return r != null ? r : persistent().getRecord(id);
    }

    Record readOrThrow(EntityId id) {
        Record r = read(id);
        if (r == null) throw new EntityRemovedInDatabaseException(persistent().getEntityType(id.getTypeId()), id);
        return r;
    }

    /**
     * The state that an entity reads: a removed one (reached through a link) reads as it was last committed; one removed
     * before this transaction takes changes for this transaction's readers only (a history rolled back), never written.
     */
    Record readLast(EntityId id) {
        Record r = read(id);
        if (r == null) r = original(id);
        if (r == null && !created.contains(id)) r = detached.getOrDefault(id, persistent().getRemovedRecord(id));
        if (r == null) throw new EntityRemovedInDatabaseException(persistent().getEntityType(id.getTypeId()), id);
        return r;
    }

    Record write(EntityId id) {
        checkWritable();
        Record r = written.get(id);
        if (r != null && !removed.contains(id)) return r;
        if (read(id) == null && !removed.contains(id) && persistent().getRemovedRecord(id) != null) return detached.computeIfAbsent(id, k -> persistent().getRemovedRecord(k).copy());
        Record committedRecord = readOrThrow(id);
        if (!originals.containsKey(id) && !created.contains(id)) originals.put(id, committedRecord);
        r = committedRecord.copy();
        written.put(id, r);
        return r;
    }

    Record original(EntityId id) {
        if (created.contains(id)) return null;
        Record r = originals.get(id);
        return r != null ? r : persistent().getRecord(id);
    }

    boolean isRemovedId(EntityId id) { return read(id) == null; }

    boolean isCreated(EntityId id) { return created.contains(id); }

    private void checkWritable() {
        if (!opened) throw new IllegalStateException("The session is finished");
        if (readonly) throw new IllegalStateException("Can't change data in a read-only transaction");
        if (!upgraded) {
            if (upgradeHook != null) upgradeHook.invoke();
            upgraded = true;
        }
    }

    void delete(EntityId id) {
        checkWritable();
        Record r = read(id);
        if (r == null) return;
        if (!originals.containsKey(id) && !created.contains(id)) originals.put(id, r);
        removed.add(id);
    }

    TransientEntityImpl entity(EntityId id, String type) { return new TransientEntityImpl(store, id, type); }

    // ---- StoreTransaction

    public TransientEntity newEntity(String entityType) {
        checkWritable();
        int typeId = persistent().getEntityTypeId(entityType);
        EntityId id = new PersistentEntityId(typeId, persistent().nextLocalId(typeId));
        written.put(id, new Record(id, entityType));
        created.add(id);
        return entity(id, entityType);
    }

    public TransientEntity newEntity(Entity entity) { return getEntity(entity.getId()); }

    /** One that this transaction removed is its handle, which reads as removed (a listener reloads a removed work item's issue). */
    public TransientEntity getEntity(EntityId id) {
        Record r = removed.contains(id) ? readLast(id) : readOrThrow(id);
        return entity(id, r.type);
    }

    public boolean isRemoved(Entity entity) { return read(entity.getId()) == null; }

    public List<String> getEntityTypes() { return persistent().getEntityTypes(); }

    private List<Entity> all(String entityType) {
        TreeMap<EntityId, Entity> result = new TreeMap<>();
        for (String type : store.withSubTypes(entityType)) {
            if (!persistent().hasEntityType(type)) continue;
            int typeId = persistent().getEntityTypeId(type);
            for (Record r : persistent().getRecords(typeId)) {
                if (!removed.contains(r.id)) result.put(r.id, entity(r.id, r.type));
            }
            for (Record r : written.values()) {
                if (r.id.getTypeId() == typeId && !removed.contains(r.id)) result.put(r.id, entity(r.id, r.type));
            }
        }
        return new ArrayList<>(result.values());
    }

    private interface RecordTest { boolean test(Record r); }

    private EntityIterableBase select(String entityType, RecordTest test) {
        return new ListEntityIterable(() -> {
            List<Entity> result = new ArrayList<>();
            for (Entity e : all(entityType)) {
                Record r = read(e.getId());
                if (r != null && test.test(r)) result.add(e);
            }
            return result;
        });
    }

    public EntityIterableBase getAll(String entityType) { return new ListEntityIterable(() -> all(entityType)); }

    public EntityIterableBase find(String entityType, String propertyName, Comparable value) {
        return select(entityType, r -> Objects.equals(r.properties.get(propertyName), value));
    }

    @SuppressWarnings("unchecked")
    public EntityIterableBase find(String entityType, String propertyName, Comparable minValue, Comparable maxValue) {
        return select(entityType, r -> {
            Comparable v = r.properties.get(propertyName);
            return v != null && v.compareTo(minValue) >= 0 && v.compareTo(maxValue) <= 0;
        });
    }

    public EntityIterableBase findWithProp(String entityType, String propertyName) {
        // A blob of the given name also matches here, unlike Xodus, whose findWithProp matches
        // properties only and leaves blobs to findWithBlob.
        return select(entityType, r -> r.properties.get(propertyName) != null || r.blobs.get(propertyName) != null);
    }

    public EntityIterableBase findStartingWith(String entityType, String propertyName, String value) {
        return select(entityType, r -> {
            Comparable v = r.properties.get(propertyName);
            return v instanceof String && ((String) v).startsWith(value);
        });
    }

    public EntityIterableBase findLinks(String entityType, Entity entity, String linkName) {
        return select(entityType, r -> {
            Set<EntityId> targets = r.links.get(linkName);
            return targets != null && targets.contains(entity.getId());
        });
    }

    public EntityIterableBase sort(String entityType, String propertyName, boolean ascending) {
        return sort(entityType, propertyName, getAll(entityType), ascending);
    }

    @SuppressWarnings("unchecked")
    public EntityIterableBase sort(String entityType, String propertyName, EntityIterable rightOrder, boolean ascending) {
        return new ListEntityIterable(() -> {
            List<Entity> result = rightOrder.toList();
            result.sort((a, b) -> {
                Comparable va = a.getProperty(propertyName);
                Comparable vb = b.getProperty(propertyName);
                if (va == null || vb == null) return va == vb ? 0 : va == null ? 1 : -1;
                return ascending ? va.compareTo(vb) : vb.compareTo(va);
            });
            return result;
        });
    }

    public EntityId toEntityId(String representation) { return PersistentEntityId.toEntityId(representation); }

    public PersistentSequence getSequence(String sequenceName) { return persistent().getSequence(sequenceName); }

    private final Map<Object, Object> userObjects = new java.util.concurrent.ConcurrentHashMap<>();

    /** This transaction seen as an environment transaction: it keeps the user objects while it runs. */
    public jetbrains.exodus.env.Transaction getEnvironmentTransaction() {
        TransientSessionImpl session = this;
        return new jetbrains.exodus.env.Transaction() {
            public boolean isReadonly() { return session.isReadonly(); }

            public boolean isFinished() { return session.isFinished(); }

            public jetbrains.exodus.env.Environment getEnvironment() { return persistent().getEnvironment(); }

            public boolean flush() { return session.flush(); }

            public boolean commit() { return session.commit(); }

            public void abort() { session.abort(); }

            public void revert() { session.revert(); }

            public Object getUserObject(Object key) { return userObjects.get(key); }

            public void setUserObject(Object key, Object value) { userObjects.put(key, value); }
        };
    }

    // ---- changes

    public boolean hasChanges() { return !getChangedEntitiesIds().isEmpty(); }

    private Set<EntityId> getChangedEntitiesIds() {
        Set<EntityId> result = new LinkedHashSet<>();
        for (EntityId id : written.keySet()) {
            if (created.contains(id) ? !removed.contains(id) : removed.contains(id) || differs(id)) result.add(id);
        }
        for (EntityId id : removed) if (!created.contains(id)) result.add(id);
        return result;
    }

    private boolean differs(EntityId id) {
        Record now = written.get(id);
        Record was = original(id);
        if (now == null || was == null) return true;
        return !now.properties.equals(was.properties) || !blobsEqual(now.blobs, was.blobs) || !linksEqual(now.links, was.links);
    }

    private static boolean blobsEqual(Map<String, Object> a, Map<String, Object> b) {
        if (!a.keySet().equals(b.keySet())) return false;
        for (String k : a.keySet()) if (!blobEqual(a.get(k), b.get(k))) return false;
        return true;
    }

    private static boolean blobEqual(Object a, Object b) {
        if (a instanceof byte[] && b instanceof byte[]) return java.util.Arrays.equals((byte[]) a, (byte[]) b);
        return Objects.equals(a, b);
    }

    private static boolean linksEqual(Map<String, LinkedHashSet<EntityId>> a, Map<String, LinkedHashSet<EntityId>> b) {
        Set<String> names = new LinkedHashSet<>(a.keySet());
        names.addAll(b.keySet());
        for (String n : names) {
            Set<EntityId> x = a.getOrDefault(n, new LinkedHashSet<>());
            Set<EntityId> y = b.getOrDefault(n, new LinkedHashSet<>());
            if (!x.equals(y)) return false;
        }
        return true;
    }

    boolean hasChanges(EntityId id) { return getChangedEntitiesIds().contains(id); }

    boolean hasChanges(EntityId id, String name) {
        Set<String> props = changedProperties(id);
        if (props != null && props.contains(name)) return true;
        Map<String, LinkChange> links = changedLinks(id);
        return links != null && links.containsKey(name);
    }

    Set<String> changedProperties(EntityId id) {
        Record now = written.get(id);
        if (now == null || removed.contains(id)) return null;
        Record was = original(id);
        Set<String> result = new LinkedHashSet<>();
        Set<String> names = new LinkedHashSet<>(now.properties.keySet());
        names.addAll(now.blobs.keySet());
        if (was != null) {
            names.addAll(was.properties.keySet());
            names.addAll(was.blobs.keySet());
        }
        for (String n : names) {
            if (was == null) {
                result.add(n);
            } else if (!Objects.equals(now.properties.get(n), was.properties.get(n)) || !blobEqual(now.blobs.get(n), was.blobs.get(n))) {
                result.add(n);
            }
        }
        return result;
    }

    Map<String, LinkChange> changedLinks(EntityId id) {
        Record now = written.get(id);
        if (now == null || removed.contains(id)) return null;
        Record was = original(id);
        Map<String, LinkChange> result = new LinkedHashMap<>();
        Set<String> names = new LinkedHashSet<>(now.links.keySet());
        if (was != null) names.addAll(was.links.keySet());
        for (String n : names) {
            Set<EntityId> x = now.links.getOrDefault(n, new LinkedHashSet<>());
            Set<EntityId> y = was == null ? Collections.emptySet() : was.links.getOrDefault(n, new LinkedHashSet<>());
            if (x.equals(y)) continue;
            LinkChange change = new LinkChange(n);
            for (EntityId t : x) if (!y.contains(t)) change.addAdded(entityOrSnapshot(t));
            for (EntityId t : y) if (!x.contains(t)) change.addRemoved(entityOrSnapshot(t));
            result.put(n, change);
        }
        return result;
    }

    List<EntityId> addedLinks(EntityId id, String name) {
        List<EntityId> result = new ArrayList<>();
        Record now = read(id);
        Record was = original(id);
        if (now == null) return result;
        Set<EntityId> before = was == null ? Collections.emptySet() : was.links.getOrDefault(name, new LinkedHashSet<>());
        for (EntityId t : now.links.getOrDefault(name, new LinkedHashSet<>())) if (!before.contains(t)) result.add(t);
        return result;
    }

    List<EntityId> removedLinks(EntityId id, String name) {
        List<EntityId> result = new ArrayList<>();
        Record now = read(id);
        Record was = original(id);
        if (was == null) return result;
        Set<EntityId> after = now == null ? Collections.emptySet() : now.links.getOrDefault(name, new LinkedHashSet<>());
        for (EntityId t : was.links.getOrDefault(name, new LinkedHashSet<>())) if (!after.contains(t)) result.add(t);
        return result;
    }

    /** An entity as a handle, or, when this transaction removed it, as a read-only snapshot. */
    TransientEntity entityOrSnapshot(EntityId id) {
        Record r = read(id);
        if (r != null) return entity(id, r.type);
        Record was = original(id);
        if (was != null) return new ReadonlyTransientEntityImpl(store, was);
        return entity(id, persistent().getEntityType(id.getTypeId()));
    }

    public Set<TransientEntity> getChangedEntities() {
        Set<TransientEntity> result = new LinkedHashSet<>();
        for (EntityId id : getChangedEntitiesIds()) result.add(entityOrSnapshot(id));
        return result;
    }

    public Set<TransientEntityChange> getChangesDescription() {
        Set<TransientEntityChange> result = new LinkedHashSet<>();
        for (EntityId id : getChangedEntitiesIds()) {
            TransientEntity e = entityOrSnapshot(id);
            if (created.contains(id)) {
                result.add(new TransientEntityChange(this, e, changedProperties(id), changedLinks(id), EntityChangeType.ADD));
            } else if (removed.contains(id)) {
                result.add(new TransientEntityChange(this, e, null, null, EntityChangeType.REMOVE));
            } else {
                result.add(new TransientEntityChange(this, e, changedProperties(id), changedLinks(id), EntityChangeType.UPDATE));
            }
        }
        return result;
    }

    public TransientEntity getSnapshotEntity(TransientEntity e) {
        Record was = original(e.getId());
        return was == null ? e : new ReadonlyTransientEntityImpl(store, was, changedProperties(e.getId()), changedLinks(e.getId()));
    }

    public Set<String> getChangedProperties(TransientEntity e) { return changedProperties(e.getId()); }

    public Map<String, LinkChange> getChangedLinksDetailed(TransientEntity e) { return changedLinks(e.getId()); }

    // ---- end of transaction

    private void failConstraints(List<TransientStoreSessionListener> listeners, Set<DataIntegrityViolationException> failures) {
        for (TransientStoreSessionListener l : listeners) l.afterConstraintsFail(this, failures);
        throw new ConstraintsValidationException(failures);
    }

    public boolean flush() {
        if (!opened) throw new IllegalStateException("The session is finished");
        Set<TransientEntityChange> changes = getChangesDescription();
        if (changes.isEmpty()) {
            clear();
            return true;
        }
        checkWritable();
        List<TransientStoreSessionListener> listeners = store.getSessionListeners();
        // Listeners may change more data while they look at the changes: each round shows them the entities new to them.
        Set<String> seen = new LinkedHashSet<>();
        Set<TransientEntityChange> fresh = changes;
        for (int round = 0; round < 10 && !fresh.isEmpty(); round++) {
            for (TransientEntityChange c : fresh) seen.add(key(c));
            for (TransientStoreSessionListener l : listeners) {
                // An entity that a listener before removed is shown in the next round, as removed.
                fresh.removeIf(c -> c.getChangeType() != EntityChangeType.REMOVE && isRemovedId(c.getTransientEntity().getId()));
                // What the listeners before wrote to an entity of the round (a text's mentions) is in the change shown to this one.
                Set<TransientEntityChange> shown = new LinkedHashSet<>();
                for (TransientEntityChange c : fresh) {
                    EntityId id = c.getTransientEntity().getId();
                    shown.add(c.getChangeType() == EntityChangeType.REMOVE ? c : new TransientEntityChange(this, c.getTransientEntity(), changedProperties(id), changedLinks(id), c.getChangeType()));
                }
                // A rule that fails before the constraints fails the flush as one of the constraints does.
                try {
                    l.beforeFlushBeforeConstraints(this, shown);
                } catch (ConstraintsValidationException e) {
                    failConstraints(listeners, e.getCauses());
                } catch (DataIntegrityViolationException e) {
                    failConstraints(listeners, new LinkedHashSet<>(Collections.singleton(e)));
                }
            }
            changes = getChangesDescription();
            fresh = new LinkedHashSet<>();
            for (TransientEntityChange c : changes) if (!seen.contains(key(c))) fresh.add(c);
        }
        // No model constraints are checked in this flush. The library's flush validates the model
        // metadata's rules, such as required properties, unique keys and link cardinality; this
        // stub fails a flush on constraints only when a listener raises them.
        Set<DataIntegrityViolationException> failures = new LinkedHashSet<>();
        List<Record> early = null;
        for (TransientStoreSessionListener l : listeners) {
            // The sync listeners hand work to other transactions that read the checked changes (a new mailbox's folders):
            // these are written before them, and taken back if one of them fails.
            if (l == store.getEventsMultiplexer()) persistent().apply(early = toWrite(), originals, removed);
            try {
                l.beforeFlushAfterConstraints(this, changes);
            } catch (ConstraintsValidationException e) {
                failures.addAll(e.getCauses());
            } catch (DataIntegrityViolationException e) {
                failures.add(e);
            } catch (RuntimeException e) {
                unwrite(early);
                throw e;
            }
            if (!failures.isEmpty()) break;
        }
        if (!failures.isEmpty()) {
            unwrite(early);
            failConstraints(listeners, failures);
        }
        changes = getChangesDescription();
        // Snapshots keep the old values for the listeners that run after the write.
        Set<TransientEntityChange> committedChanges = new LinkedHashSet<>();
        FinishedChanges finished = new FinishedChanges();
        for (TransientEntityChange c : changes) {
            EntityId id = c.getTransientEntity().getId();
            Record was = original(id);
            if (was != null) finished.snapshots.put(id, new ReadonlyTransientEntityImpl(store, was, c.getChangedProperties(), c.getChangedLinksDetailed()));
            finished.properties.put(id, c.getChangedProperties());
            finished.links.put(id, c.getChangedLinksDetailed());
            committedChanges.add(new TransientEntityChange(finished, c.getTransientEntity(), c.getChangedProperties(), c.getChangedLinksDetailed(), c.getChangeType()));
            finished.entities.add(c.getTransientEntity());
        }
        finished.changes.addAll(committedChanges);
        persistent().apply(toWrite(), originals, removed);
        clear();
        store.afterFlush(this, committedChanges, listeners);
        return true;
    }

    /** Puts the committed state of the records this transaction changed back over what it wrote early. */
    private void unwrite(List<Record> early) {
        if (early == null) return;
        Map<EntityId, Record> wrote = new HashMap<>();
        for (Record r : early) wrote.put(r.id, r);
        List<Record> back = new ArrayList<>();
        for (Record r : originals.values()) back.add(r.copy());
        persistent().apply(back, wrote, created);
    }

    /** Copies of the records that this transaction changed and keeps. */
    private List<Record> toWrite() {
        List<Record> result = new ArrayList<>();
        for (Map.Entry<EntityId, Record> e : written.entrySet()) if (!removed.contains(e.getKey())) result.add(e.getValue().copy());
        return result;
    }

    private static String key(TransientEntityChange c) {
        return c.getChangeType() + " " + c.getTransientEntity().getId();
    }

    private void clear() {
        written.clear();
        originals.clear();
        created.clear();
        removed.clear();
        detached.clear();
    }

    public boolean commit() {
        try {
            flush();
            committed = true;
        } finally {
            if (!committed) aborted = true;
            opened = false;
            store.sessionEnded(this);
        }
        return true;
    }

    public void abort() {
        clear();
        aborted = true;
        opened = false;
        store.sessionEnded(this);
    }

    public void revert() { clear(); }

    /** The changes of a flushed transaction, as the listeners that run after it see them. */
    private static final class FinishedChanges implements TransientChangesTracker {
        final Map<EntityId, TransientEntity> snapshots = new HashMap<>();
        final Map<EntityId, Set<String>> properties = new HashMap<>();
        final Map<EntityId, Map<String, LinkChange>> links = new HashMap<>();
        final Set<TransientEntity> entities = new LinkedHashSet<>();
        final Set<TransientEntityChange> changes = new LinkedHashSet<>();

        public Set<TransientEntity> getChangedEntities() { return entities; }

        public Set<TransientEntityChange> getChangesDescription() { return changes; }

        public TransientEntity getSnapshotEntity(TransientEntity e) { return snapshots.getOrDefault(e.getId(), e); }

        public Set<String> getChangedProperties(TransientEntity e) { return properties.get(e.getId()); }

        public Map<String, LinkChange> getChangedLinksDetailed(TransientEntity e) { return links.get(e.getId()); }
    }
}
