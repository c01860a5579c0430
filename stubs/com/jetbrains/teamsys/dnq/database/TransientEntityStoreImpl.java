// Stand-in written for this program: transactions over the in-memory entity store, written from their callers.
package com.jetbrains.teamsys.dnq.database;

import jetbrains.exodus.database.IEventsMultiplexer;
import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.database.TransientStoreSession;
import jetbrains.exodus.database.TransientStoreSessionListener;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityId;
import jetbrains.exodus.entitystore.PersistentEntityStore;
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl;
import jetbrains.exodus.entitystore.StoreTransaction;
import jetbrains.exodus.query.QueryCancellingPolicy;
import jetbrains.exodus.query.QueryEngine;
import jetbrains.exodus.query.metadata.EntityMetaData;
import jetbrains.exodus.query.metadata.ModelMetaData;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The transient store: runs one transaction per thread over the in-memory persistent store and tells listeners of commits. */
public class TransientEntityStoreImpl implements TransientEntityStore {
    private PersistentEntityStoreImpl persistentStore;
    private QueryEngine queryEngine;
    private ModelMetaData modelMetaData;
    private IEventsMultiplexer eventsMultiplexer;
    private volatile boolean open = true;
    private final ThreadLocal<TransientSessionImpl> threadSession = new ThreadLocal<>();
    private final List<TransientStoreSessionListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, EntityId> enumCache = new ConcurrentHashMap<>();

    /**
     * The constructor makes and wires its own in-memory persistent store and a query engine,
     * unlike the library's store, which expects the persistent store and the query engine to be
     * set on it before use.
     */
    public TransientEntityStoreImpl() {
        setPersistentStore(new PersistentEntityStoreImpl());
        queryEngine = new QueryEngine(null, this);
    }

    public PersistentEntityStore getPersistentStore() { return persistentStore; }

    public int getEntityTypeId(jetbrains.exodus.entitystore.PersistentStoreTransaction txn, String entityType, boolean allowCreate) {
        return persistentStore.getEntityTypeId(txn, entityType, allowCreate);
    }

    public String getEntityType(jetbrains.exodus.entitystore.PersistentStoreTransaction txn, int entityTypeId) {
        return persistentStore.getEntityType(txn, entityTypeId);
    }

    PersistentEntityStoreImpl persistentStoreImpl() { return persistentStore; }

    public void setPersistentStore(PersistentEntityStore persistentStore) {
        this.persistentStore = (PersistentEntityStoreImpl) persistentStore;
        this.persistentStore.setTransientStore(this);
    }

    public QueryEngine getQueryEngine() { return queryEngine; }

    public void setQueryEngine(QueryEngine queryEngine) { this.queryEngine = queryEngine; }

    public ModelMetaData getModelMetaData() { return modelMetaData; }

    public void setModelMetaData(ModelMetaData modelMetaData) {
        this.modelMetaData = modelMetaData;
        if (queryEngine != null && queryEngine.getModelMetaData() == null) queryEngine.setModelMetaData(modelMetaData);
    }

    public IEventsMultiplexer getEventsMultiplexer() { return eventsMultiplexer; }

    /** The multiplexer (set as the store is made) hears the changes before the listeners registered later, as the event listener. */
    public void setEventsMultiplexer(IEventsMultiplexer eventsMultiplexer) {
        this.eventsMultiplexer = eventsMultiplexer;
        if (eventsMultiplexer instanceof TransientStoreSessionListener) addListener((TransientStoreSessionListener) eventsMultiplexer);
    }

    public String getName() { return persistentStore.getName(); }

    public String getLocation() { return persistentStore.getLocation(); }

    public boolean isOpen() { return open; }

    public void close() {
        open = false;
        persistentStore.close();
    }

    public TransientStoreSession getThreadSession() { return threadSession.get(); }

    public TransientStoreSession getThreadSessionOrThrow() {
        TransientSessionImpl s = threadSession.get();
        if (s == null) throw new IllegalStateException("There's no current session to work with");
        return s;
    }

    public StoreTransaction getCurrentTransaction() { return threadSession.get(); }

    public StoreTransaction beginTransaction() { return beginSession(); }

    public TransientStoreSession beginReadonlyTransaction() { return beginReadonlySession(); }

    public TransientStoreSession beginSession() { return begin(new TransientSessionImpl(this, false)); }

    public TransientStoreSession beginReadonlySession() { return begin(new ReadOnlyTransientSession(this)); }

    private TransientStoreSession begin(TransientSessionImpl session) {
        if (!open) throw new IllegalStateException("The store is closed");
        if (threadSession.get() != null) throw new IllegalStateException("The thread already has a session");
        threadSession.set(session);
        return session;
    }

    /** Makes the session the one of the current thread. */
    public void registerStoreSession(TransientStoreSession session) { begin((TransientSessionImpl) session); }

    void sessionEnded(TransientSessionImpl session) {
        if (threadSession.get() == session) threadSession.remove();
    }

    public TransientStoreSession suspendThreadSession() {
        TransientSessionImpl s = threadSession.get();
        threadSession.remove();
        return s;
    }

    public void resumeSession(TransientStoreSession session) {
        if (session == null) return;
        if (threadSession.get() != null) throw new IllegalStateException("The thread already has a session");
        threadSession.set((TransientSessionImpl) session);
    }

    public <T> T transactional(boolean readonly, QueryCancellingPolicy queryCancellingPolicy, boolean isNew,
                               Function1<? super TransientStoreSession, ? extends T> block) {
        TransientSessionImpl current = threadSession.get();
        if (current != null && !isNew && (readonly || !current.isReadonly())) return block.invoke(current);
        TransientStoreSession suspended = current == null ? null : suspendThreadSession();
        try {
            TransientStoreSession s = readonly ? beginReadonlySession() : beginSession();
            s.setQueryCancellingPolicy(queryCancellingPolicy);
            try {
                T result = block.invoke(s);
                if (s.isOpened()) s.commit();
                return result;
            } catch (Throwable t) {
                if (s.isOpened()) s.abort();
                throw t;
            }
        } finally {
            if (suspended != null) {
                threadSession.remove();
                resumeSession(suspended);
            }
        }
    }

    public void addListener(TransientStoreSessionListener listener) { if (!listeners.contains(listener)) listeners.add(listener); }

    public void addListener(TransientStoreSessionListener listener, int priority) {
        if (listeners.contains(listener)) return;
        if (priority > 0) listeners.add(0, listener); else listeners.add(listener);
    }

    public void removeListener(TransientStoreSessionListener listener) { listeners.remove(listener); }

    List<TransientStoreSessionListener> getSessionListeners() {
        List<TransientStoreSessionListener> result = new ArrayList<>(listeners);
        if (eventsMultiplexer instanceof TransientStoreSessionListener && !result.contains(eventsMultiplexer)) {
            result.add((TransientStoreSessionListener) eventsMultiplexer);
        }
        return result;
    }

    /** The type and the types that extend it, per the model metadata. */
    Set<String> withSubTypes(String entityType) {
        Set<String> result = new LinkedHashSet<>();
        result.add(entityType);
        if (modelMetaData != null) {
            EntityMetaData emd = modelMetaData.getEntityMetaData(entityType);
            if (emd != null) result.addAll(emd.getAllSubTypes());
        }
        return result;
    }

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(TransientEntityStoreImpl.class);

    /** The listeners' look at a flushed transaction: at the flush, in a new transaction. */
    void afterFlush(TransientSessionImpl session, Set<jetbrains.exodus.database.TransientEntityChange> changes, List<TransientStoreSessionListener> sessionListeners) {
        transactional(false, null, true, s -> {
            for (TransientStoreSessionListener l : sessionListeners) {
                try {
                    l.flushed(session, changes);
                } catch (RuntimeException e) {
                    logger.error("Listener failed after commit", e);
                }
            }
            return null;
        });
    }

    public boolean entityTypeExists(String entityTypeName) { return persistentStore.hasEntityType(entityTypeName); }

    public void renameEntityTypeRefactoring(String oldEntityTypeName, String newEntityTypeName) {
        persistentStore.renameEntityType(oldEntityTypeName, newEntityTypeName);
    }

    public void deleteEntityTypeRefactoring(String entityTypeName) { persistentStore.deleteEntityType(entityTypeName); }

    public void deleteLinksRefactoring(Entity entity, String linkName) { entity.deleteLinks(linkName); }

    public Entity getCachedEnumValue(String className, String propName) {
        EntityId id = enumCache.get(className + "#" + propName);
        TransientSessionImpl s = threadSession.get();
        if (id == null || s == null) return null;
        return s.isRemovedId(id) ? null : s.getEntity(id);
    }

    public void setCachedEnumValue(String className, String propName, Entity entity) {
        enumCache.put(className + "#" + propName, entity.getId());
    }
}
