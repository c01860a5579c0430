// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds the committed state: entity records by type, entity type ids and sequences, all in memory.
 * Transactions are run by the transient store that wraps this one.
 */
public class PersistentEntityStoreImpl implements PersistentEntityStore, jetbrains.exodus.backup.Backupable {

    /** The state of one entity: its type, properties, blobs and links. */
    public static final class Record {
        public final EntityId id;
        public final String type;
        public final Map<String, Comparable> properties = new LinkedHashMap<>();
        public final Map<String, Object> blobs = new LinkedHashMap<>();
        public final Map<String, LinkedHashSet<EntityId>> links = new LinkedHashMap<>();

        public Record(EntityId id, String type) {
            this.id = id;
            this.type = type;
        }

        public Record copy(String newType) {
            Record r = new Record(id, newType);
            r.properties.putAll(properties);
            r.blobs.putAll(blobs);
            for (Map.Entry<String, LinkedHashSet<EntityId>> e : links.entrySet()) r.links.put(e.getKey(), new LinkedHashSet<>(e.getValue()));
            return r;
        }

        public Record copy() { return copy(type); }
    }

    private final String name;
    private final Map<String, Integer> typeIds = new HashMap<>();
    private final List<String> types = new ArrayList<>();
    private final Map<Integer, ConcurrentSkipListMap<Long, Record>> records = new ConcurrentHashMap<>();
    private final Map<Integer, AtomicLong> nextIds = new ConcurrentHashMap<>();
    private final Map<String, AtomicLong> sequences = new ConcurrentHashMap<>();
    private final Map<EntityId, Record> removedRecords = new ConcurrentHashMap<>();
    private StoreTransaction currentTransaction;
    private EntityStore transientStore;

    public PersistentEntityStoreImpl(String name) {
        this.name = name;
        // the data is held in memory: the environment only carries the settings that callers read
        this.environment = new jetbrains.exodus.env.EnvironmentImpl(
            new jetbrains.exodus.log.Log(new jetbrains.exodus.log.LogConfig(new java.io.File(getLocation()))),
            new jetbrains.exodus.env.EnvironmentConfig());
    }

    public PersistentEntityStoreImpl() {
        this("memory");
    }

    private jetbrains.exodus.env.Environment environment;

    /** The data is held in memory; the environment given is only handed back to those who ask for it. */
    public PersistentEntityStoreImpl(jetbrains.exodus.env.Environment environment, String name) {
        this(name);
        this.environment = environment;
    }

    public jetbrains.exodus.env.Environment getEnvironment() { return environment; }

    private <T> T inTransaction(boolean readonly, StoreTransactionalComputable<T> computable) {
        StoreTransaction current = getCurrentTransaction();
        if (current != null && (readonly || !current.isReadonly())) return computable.compute(current);
        StoreTransaction txn = readonly ? beginReadonlyTransaction() : beginTransaction();
        try {
            T result = computable.compute(txn);
            if (!txn.isFinished()) txn.commit();
            return result;
        } finally {
            if (!txn.isFinished()) txn.abort();
        }
    }

    public <T> T computeInTransaction(StoreTransactionalComputable<T> computable) { return inTransaction(false, computable); }

    public <T> T computeInReadonlyTransaction(StoreTransactionalComputable<T> computable) { return inTransaction(true, computable); }

    public void executeInTransaction(StoreTransactionalExecutable executable) {
        inTransaction(false, txn -> {
            executable.execute(txn);
            return null;
        });
    }

    /** Runs like executeInTransaction, under the store's lock so that no other transaction is written meanwhile. */
    public void executeInExclusiveTransaction(StoreTransactionalExecutable executable) {
        synchronized (this) {
            executeInTransaction(executable);
        }
    }

    public String getName() { return name; }

    public String getLocation() { return "memory:" + name; }

    public synchronized int getEntityTypeId(String entityType) {
        Integer id = typeIds.get(entityType);
        if (id == null) {
            id = types.size();
            types.add(entityType);
            typeIds.put(entityType, id);
        }
        return id;
    }

    /** The id of the entity type; an unknown type gets a new one when allowCreate is set, else -1. */
    public synchronized int getEntityTypeId(String entityType, boolean allowCreate) {
        if (!allowCreate && !typeIds.containsKey(entityType)) return -1;
        return getEntityTypeId(entityType);
    }

    public synchronized String getEntityType(int entityTypeId) {
        return entityTypeId >= 0 && entityTypeId < types.size() ? types.get(entityTypeId) : null;
    }

    public synchronized boolean hasEntityType(String entityType) {
        return typeIds.containsKey(entityType);
    }

    public synchronized List<String> getEntityTypes() {
        return new ArrayList<>(typeIds.keySet());
    }

    public synchronized void renameEntityType(String oldEntityTypeName, String newEntityTypeName) {
        Integer id = typeIds.remove(oldEntityTypeName);
        if (id == null) return;
        typeIds.put(newEntityTypeName, id);
        types.set(id, newEntityTypeName);
        ConcurrentSkipListMap<Long, Record> byId = records.get(id);
        if (byId != null) byId.replaceAll((k, r) -> r.copy(newEntityTypeName));
    }

    public synchronized void deleteEntityType(String entityTypeName) {
        Integer id = typeIds.get(entityTypeName);
        if (id != null) records.remove(id);
    }

    public long nextLocalId(int typeId) {
        return nextIds.computeIfAbsent(typeId, k -> new AtomicLong()).getAndIncrement();
    }

    /** The entity by its id, made without loading it (see PersistentEntity). */
    public PersistentEntity getEntity(EntityId id) {
        return new PersistentEntity(this, id instanceof PersistentEntityId ? (PersistentEntityId) id : new PersistentEntityId(id.getTypeId(), id.getLocalId()));
    }

    private final List<String> linkNames = new ArrayList<>();
    private final Map<String, Integer> linkIds = new HashMap<>();

    /** The id of a link name; names are known once a link of that name was written, or when allowCreate is set. */
    public synchronized int getLinkId(PersistentStoreTransaction txn, String linkName, boolean allowCreate) {
        Integer id = linkIds.get(linkName);
        if (id == null) {
            if (!allowCreate) return -1;
            id = linkNames.size();
            linkNames.add(linkName);
            linkIds.put(linkName, id);
        }
        return id;
    }

    private final Map<String, Integer> propertyIds = new HashMap<>();

    /** The id of a property name; a name is known once looked up with allowCreate set. */
    public synchronized int getPropertyId(PersistentStoreTransaction txn, String propertyName, boolean allowCreate) {
        Integer id = propertyIds.get(propertyName);
        if (id == null) {
            if (!allowCreate) return -1;
            id = propertyIds.size();
            propertyIds.put(propertyName, id);
        }
        return id;
    }

    /** Forgets a link name; its id is not given out again. */
    public synchronized void deleteLinkName(PersistentStoreTransaction txn, String linkName) {
        Integer id = linkIds.remove(linkName);
        if (id != null) linkNames.set(id, null);
    }

    public synchronized String getLinkName(PersistentStoreTransaction txn, int linkId) {
        return linkId >= 0 && linkId < linkNames.size() ? linkNames.get(linkId) : null;
    }

    public Record getRecord(EntityId id) {
        ConcurrentSkipListMap<Long, Record> byId = records.get(id.getTypeId());
        return byId == null ? null : byId.get(id.getLocalId());
    }

    /** The last committed state of a removed entity, which a link to it still reads. */
    public Record getRemovedRecord(EntityId id) { return removedRecords.get(id); }

    public Collection<Record> getRecords(int typeId) {
        ConcurrentSkipListMap<Long, Record> byId = records.get(typeId);
        return byId == null ? new ArrayList<>() : byId.values();
    }

    /**
     * Writes the records a transaction changed and drops those it removed, keeping their last state aside. Of a record that
     * was committed before (its state then in originals), only what the transaction changed goes over what others committed since.
     */
    public synchronized void apply(Collection<Record> written, Map<EntityId, Record> originals, Collection<EntityId> removed) {
        for (Record r : written) {
            Record was = originals.get(r.id), now = getRecord(r.id);
            if (was != null && now != null) r = merge(now.copy(r.type), was, r);
            records.computeIfAbsent(r.id.getTypeId(), k -> new ConcurrentSkipListMap<>()).put(r.id.getLocalId(), r);
            for (String linkName : r.links.keySet()) getLinkId(null, linkName, true);
        }
        for (EntityId id : removed) {
            ConcurrentSkipListMap<Long, Record> byId = records.get(id.getTypeId());
            Record gone = byId == null ? null : byId.remove(id.getLocalId());
            if (gone != null) removedRecords.put(id, gone);
        }
    }

    private static Record merge(Record into, Record was, Record changed) {
        changes(into.properties, was.properties, changed.properties);
        changes(into.blobs, was.blobs, changed.blobs);
        Set<String> names = new LinkedHashSet<>(was.links.keySet());
        names.addAll(changed.links.keySet());
        for (String n : names) {
            Set<EntityId> before = was.links.getOrDefault(n, new LinkedHashSet<>()), after = changed.links.getOrDefault(n, new LinkedHashSet<>());
            LinkedHashSet<EntityId> ids = into.links.computeIfAbsent(n, k -> new LinkedHashSet<>());
            for (EntityId t : after) if (!before.contains(t)) ids.add(t);
            for (EntityId t : before) if (!after.contains(t)) ids.remove(t);
            if (ids.isEmpty()) into.links.remove(n);
        }
        return into;
    }

    private static <V> void changes(Map<String, V> into, Map<String, V> was, Map<String, V> changed) {
        Set<String> names = new LinkedHashSet<>(was.keySet());
        names.addAll(changed.keySet());
        for (String n : names) {
            V v = changed.get(n);
            if (Objects.deepEquals(v, was.get(n))) continue;
            if (v == null) into.remove(n); else into.put(n, v);
        }
    }

    public PersistentSequence getSequence(String sequenceName) {
        return getSequence(null, sequenceName, 0L);
    }

    public PersistentSequence getSequence(PersistentStoreTransaction txn, String sequenceName) {
        return getSequence(txn, sequenceName, 0L);
    }

    /** The named sequence; a new one's first increment gives initialValue. */
    public PersistentSequence getSequence(PersistentStoreTransaction txn, String sequenceName, long initialValue) {
        AtomicLong value = sequences.computeIfAbsent(sequenceName, k -> new AtomicLong(initialValue - 1));
        return new PersistentSequence() {
            public long increment() { return value.incrementAndGet(); }

            public long get() { return value.get(); }

            public void set(long l) { value.set(l); }

            public void forceSet(long l) { value.set(l); }
        };
    }

    private final PersistentEntityStoreStatistics statistics = new PersistentEntityStoreStatistics(this);
    private final EntityIterableCache entityIterableCache = new EntityIterableCache();
    private volatile jetbrains.exodus.core.execution.MultiThreadDelegatingJobProcessor asyncProcessor;

    public PersistentEntityStoreStatistics getStatistics() { return statistics; }

    /** The bytes of all blobs of the stored entities. */
    public long blobsSize() {
        long size = 0;
        for (ConcurrentSkipListMap<Long, Record> byId : records.values()) {
            for (Record r : byId.values()) {
                for (Object blob : r.blobs.values()) {
                    if (blob instanceof String) size += ((String) blob).getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
                    else if (blob instanceof byte[]) size += ((byte[]) blob).length;
                }
            }
        }
        return size;
    }

    private final BlobVault blobVault = new BlobVault();

    /** The blob contents of this store and the count of their string reads. */
    public BlobVault getBlobVault() { return blobVault; }

    /** The results of queries that this store keeps; the in-memory store computes each query anew. */
    public EntityIterableCache getEntityIterableCache() { return entityIterableCache; }

    /** The processor of the store's background jobs; the in-memory store queues none, so it is made on demand and not started. */
    public jetbrains.exodus.core.execution.MultiThreadDelegatingJobProcessor getAsyncProcessor() {
        if (asyncProcessor == null) {
            synchronized (this) {
                if (asyncProcessor == null) asyncProcessor = new jetbrains.exodus.core.execution.MultiThreadDelegatingJobProcessor(name + " async", 1);
            }
        }
        return asyncProcessor;
    }

    /** The transient store that runs the transactions over this one. */
    public void setTransientStore(EntityStore transientStore) { this.transientStore = transientStore; }

    public StoreTransaction beginTransaction() { return requireTransientStore().beginTransaction(); }

    public StoreTransaction beginReadonlyTransaction() { return requireTransientStore().beginReadonlyTransaction(); }

    public PersistentStoreTransaction getCurrentTransaction() { return transientStore == null ? null : (PersistentStoreTransaction) transientStore.getCurrentTransaction(); }

    public PersistentStoreTransaction getAndCheckCurrentTransaction() {
        PersistentStoreTransaction txn = getCurrentTransaction();
        if (!(txn instanceof PersistentStoreTransaction)) throw new IllegalStateException("No current transaction");
        return txn;
    }

    private EntityStore requireTransientStore() {
        if (transientStore == null) throw new IllegalStateException("The store is not opened by a transient store");
        return transientStore;
    }

    public void close() { }

    /** A backup of the store: one text file listing every entity with its properties and links. */
    public jetbrains.exodus.backup.BackupStrategy getBackupStrategy() {
        return new jetbrains.exodus.backup.BackupStrategy() {
            public Iterable<jetbrains.exodus.backup.VirtualFileDescriptor> getContents() {
                StringBuilder dump = new StringBuilder();
                for (Map.Entry<Integer, ConcurrentSkipListMap<Long, Record>> byType : records.entrySet()) {
                    for (Record r : byType.getValue().values()) {
                        dump.append(r.type).append(' ').append(r.id).append('\n');
                        for (Map.Entry<String, Comparable> p : r.properties.entrySet()) dump.append("  ").append(p.getKey()).append(" = ").append(p.getValue()).append('\n');
                        for (String b : r.blobs.keySet()) dump.append("  ").append(b).append(" = <blob>\n");
                        for (Map.Entry<String, LinkedHashSet<EntityId>> l : r.links.entrySet()) dump.append("  ").append(l.getKey()).append(" -> ").append(l.getValue()).append('\n');
                    }
                }
                final byte[] bytes = dump.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                final long time = System.currentTimeMillis();
                return java.util.Collections.<jetbrains.exodus.backup.VirtualFileDescriptor>singletonList(new jetbrains.exodus.backup.VirtualFileDescriptor("", name + "-entities.txt") {
                    public long getFileSize() { return bytes.length; }
                    public long getTimeStamp() { return time; }
                    public java.io.InputStream getInputStream() { return new java.io.ByteArrayInputStream(bytes); }
                });
            }
        };
    }
}
