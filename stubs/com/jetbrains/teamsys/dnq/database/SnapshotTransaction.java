// Stand-in written for this program: the transactional layer of the in-memory entity store, written from its callers.
package com.jetbrains.teamsys.dnq.database;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityId;
import jetbrains.exodus.entitystore.EntityIterable;
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException;
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl;
import jetbrains.exodus.entitystore.PersistentSequence;
import jetbrains.exodus.entitystore.PersistentStoreTransaction;
import jetbrains.exodus.entitystore.iterate.EntityIterableBase;
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl.Record;

import java.util.List;

/**
 * The persistent side of a session: an entity read by its id is the read-only snapshot of it as it
 * stood before the session changed it (so a removed one can still be read), and its links lead to the
 * live entities; queries, writes and the end of the transaction go to the session itself.
 */
final class SnapshotTransaction implements PersistentStoreTransaction {
    private final TransientSessionImpl session;
    private final TransientEntityStoreImpl store;

    SnapshotTransaction(TransientSessionImpl session, TransientEntityStoreImpl store) {
        this.session = session;
        this.store = store;
    }

    public PersistentEntityStoreImpl getStore() { return store.persistentStoreImpl(); }

    public Entity getEntity(EntityId id) {
        Record r = session.original(id);
        if (r == null) throw new EntityRemovedInDatabaseException(getStore().getEntityType(id.getTypeId()), id);
        return new ReadonlyTransientEntityImpl(store, r);
    }

    public jetbrains.exodus.env.Transaction getEnvironmentTransaction() { return session.getEnvironmentTransaction(); }

    public boolean isReadonly() { return session.isReadonly(); }

    public boolean isFinished() { return session.isFinished(); }

    public boolean commit() { return session.commit(); }

    public void abort() { session.abort(); }

    public boolean flush() { return session.flush(); }

    public void revert() { session.revert(); }

    public Entity newEntity(String entityType) { return session.newEntity(entityType); }

    public List<String> getEntityTypes() { return session.getEntityTypes(); }

    public EntityIterableBase getAll(String entityType) { return session.getAll(entityType); }

    public EntityIterableBase find(String entityType, String propertyName, Comparable value) { return session.find(entityType, propertyName, value); }

    public EntityIterableBase find(String entityType, String propertyName, Comparable minValue, Comparable maxValue) { return session.find(entityType, propertyName, minValue, maxValue); }

    public EntityIterableBase findWithProp(String entityType, String propertyName) { return session.findWithProp(entityType, propertyName); }

    public EntityIterableBase findStartingWith(String entityType, String propertyName, String value) { return session.findStartingWith(entityType, propertyName, value); }

    public EntityIterableBase findLinks(String entityType, Entity entity, String linkName) { return session.findLinks(entityType, entity, linkName); }

    public EntityIterableBase sort(String entityType, String propertyName, boolean ascending) { return session.sort(entityType, propertyName, ascending); }

    public EntityIterableBase sort(String entityType, String propertyName, EntityIterable rightOrder, boolean ascending) { return session.sort(entityType, propertyName, rightOrder, ascending); }

    public EntityId toEntityId(String representation) { return session.toEntityId(representation); }

    public PersistentSequence getSequence(String sequenceName) { return session.getSequence(sequenceName); }
}
