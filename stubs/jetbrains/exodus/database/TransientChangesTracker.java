// Stand-in written for this program: the transactional layer of the in-memory entity store, written from its callers.
package jetbrains.exodus.database;

import java.util.Map;
import java.util.Set;

public interface TransientChangesTracker {
    Set<TransientEntity> getChangedEntities();

    Set<TransientEntityChange> getChangesDescription();

    TransientEntity getSnapshotEntity(TransientEntity e);

    Set<String> getChangedProperties(TransientEntity e);

    Map<String, LinkChange> getChangedLinksDetailed(TransientEntity e);

    default boolean isRemoved(TransientEntity e) {
        return e.isRemoved();
    }

    /** The persistent side of the transaction, where entities read by id are as they stood before it. */
    default jetbrains.exodus.entitystore.PersistentStoreTransaction getSnapshot() {
        throw new UnsupportedOperationException("These changes are finished: they have no snapshot");
    }
}
