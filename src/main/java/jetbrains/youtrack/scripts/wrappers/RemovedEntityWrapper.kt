/*
 * Presents a removed entity to workflow scripts as a read-only entity. It is built from the
 * persistent entity's snapshot, taken at the point recorded by the current thread session's change
 * tracker.
 */
package jetbrains.youtrack.scripts.wrappers

import com.jetbrains.teamsys.dnq.database.ReadonlyTransientEntityImpl

import jetbrains.exodus.database.TransientEntity
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory

class RemovedEntityWrapper(iterableWrapperFactory: IterableWrapperFactory, entity: TransientEntity) : PersistentEntityWrapper(iterableWrapperFactory, readonlySnapshotOf(entity))

private fun readonlySnapshotOf(entity: TransientEntity): TransientEntity {
    val persistentEntity = entity.persistentEntity
    /**
     * An active session on this thread is required, or the !! throws.
     */
    val session = entity.store.threadSession!!
    val snapshot = persistentEntity.getSnapshot(session.transientChangesTracker.snapshot)

    return ReadonlyTransientEntityImpl(snapshot, entity.store)
}
