// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

import jetbrains.exodus.database.EntityChangeType;
import jetbrains.exodus.database.IEntityListener;
import jetbrains.exodus.database.ITransientChangesMultiplexer;
import jetbrains.exodus.database.TransientEntity;
import jetbrains.exodus.database.TransientEntityChange;
import jetbrains.exodus.database.TransientStoreSession;
import jetbrains.exodus.query.metadata.EntityMetaData;
import jetbrains.exodus.query.metadata.ModelMetaData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import jetbrains.exodus.core.execution.JobProcessor;
import jetbrains.exodus.core.execution.ThreadJobProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells entity listeners of the changes of each transaction: listeners of a type hear of its subtypes too,
 * listeners of one entity of that entity only. Before the checks of a transaction the BeforeFlush calls come,
 * then the BeforeConstraints ones; after the checks the Sync calls, then the AfterConstraints ones; the Async
 * calls come once the transaction is committed.
 */
public class EventsMultiplexer implements ITransientChangesMultiplexer {
    private static final Logger logger = LoggerFactory.getLogger(EventsMultiplexer.class);

    private final Map<String, List<IEntityListener<?>>> byType = new ConcurrentHashMap<>();
    private final Map<EntityId, List<IEntityListener<?>>> byEntity = new ConcurrentHashMap<>();

    public void addListener(String entityType, IEntityListener<?> listener) {
        byType.computeIfAbsent(entityType, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeListener(String entityType, IEntityListener<?> listener) {
        List<IEntityListener<?>> list = byType.get(entityType);
        if (list != null) list.remove(listener);
    }

    public void addListener(Entity entity, IEntityListener<?> listener) {
        byEntity.computeIfAbsent(entity.getId(), k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeListener(Entity entity, IEntityListener<?> listener) {
        List<IEntityListener<?>> list = byEntity.get(entity.getId());
        if (list != null) list.remove(listener);
    }

    private volatile JobProcessor asyncJobProcessor;

    /** The processor for work that may run after a transaction, started on first use. */
    public JobProcessor getAsyncJobProcessor() {
        if (asyncJobProcessor == null) {
            synchronized (this) {
                if (asyncJobProcessor == null) {
                    JobProcessor processor = new ThreadJobProcessor("EventsMultiplexer async jobs");
                    processor.start();
                    asyncJobProcessor = processor;
                }
            }
        }
        return asyncJobProcessor;
    }

    /** Stops the async job processor if it was started. */
    public void close() {
        JobProcessor processor = asyncJobProcessor;
        if (processor != null) processor.finish();
    }

    private enum Stage { BEFORE_FLUSH, BEFORE_CONSTRAINTS, SYNC, AFTER_CONSTRAINTS, ASYNC }

    private List<IEntityListener<?>> listenersOf(TransientStoreSession session, TransientEntity e) {
        List<IEntityListener<?>> result = new ArrayList<>();
        List<IEntityListener<?>> own = byEntity.get(e.getId());
        if (own != null) result.addAll(own);
        ModelMetaData mmd = session.getStore().getModelMetaData();
        String type = e.getType();
        while (type != null) {
            List<IEntityListener<?>> list = byType.get(type);
            if (list != null) result.addAll(list);
            EntityMetaData emd = mmd == null ? null : mmd.getEntityMetaData(type);
            type = emd == null ? null : emd.getSuperType();
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void fire(TransientStoreSession session, Set<TransientEntityChange> changes, Stage stage) {
        if (changes == null) return;
        for (TransientEntityChange c : changes) {
            TransientEntity e = c.getTransientEntity();
            for (IEntityListener l : listenersOf(session, e)) {
                try {
                    if (c.getChangeType() == EntityChangeType.ADD) {
                        if (stage == Stage.BEFORE_FLUSH) l.addedSyncBeforeFlush(e);
                        else if (stage == Stage.BEFORE_CONSTRAINTS) l.addedSyncBeforeConstraints(e);
                        else if (stage == Stage.SYNC) l.addedSync(e);
                        else if (stage == Stage.AFTER_CONSTRAINTS) l.addedSyncAfterConstraints(e);
                        else l.addedAsync(e);
                    } else if (c.getChangeType() == EntityChangeType.UPDATE) {
                        TransientEntity old = c.getSnapshotEntity();
                        if (stage == Stage.BEFORE_FLUSH) l.updatedSyncBeforeFlush(old, e);
                        else if (stage == Stage.BEFORE_CONSTRAINTS) l.updatedSyncBeforeConstraints(old, e);
                        else if (stage == Stage.SYNC) l.updatedSync(old, e);
                        else if (stage == Stage.AFTER_CONSTRAINTS) l.updatedSyncAfterConstraints(old, e);
                        else l.updatedAsync(old, e);
                    } else {
                        if (stage == Stage.BEFORE_FLUSH) l.removedSyncBeforeFlush(e);
                        else if (stage == Stage.BEFORE_CONSTRAINTS) l.removedSyncBeforeConstraints(e);
                        else if (stage == Stage.SYNC) l.removedSync(e);
                        else if (stage == Stage.AFTER_CONSTRAINTS) l.removedSyncAfterConstraints(e);
                        else l.removedAsync(e);
                    }
                } catch (RuntimeException ex) {
                    if (stage != Stage.ASYNC) throw ex;
                    logger.error("Entity listener failed", ex);
                }
            }
        }
    }

    public void beforeFlushBeforeConstraints(TransientStoreSession session, Set<TransientEntityChange> changedEntities) {
        fire(session, changedEntities, Stage.BEFORE_FLUSH);
        fire(session, changedEntities, Stage.BEFORE_CONSTRAINTS);
    }

    public void beforeFlushAfterConstraints(TransientStoreSession session, Set<TransientEntityChange> changedEntities) {
        fire(session, changedEntities, Stage.SYNC);
        fire(session, changedEntities, Stage.AFTER_CONSTRAINTS);
    }

    public void flushed(TransientStoreSession session, Set<TransientEntityChange> changedEntities) {
        // In this stub the Async listener calls run right here, on the thread that calls flushed,
        // and they never use getAsyncJobProcessor; the EventsMultiplexer of Xodus DNQ instead
        // queues them as a job on its async job processor, so they run after flushed returns.
        fire(session, changedEntities, Stage.ASYNC);
    }
}
