// Stand-in written for this program: the transactional layer of the in-memory entity store, written from its callers.
package jetbrains.exodus.database;

import java.util.Map;
import java.util.Set;

public class TransientEntityChange {
    private final TransientChangesTracker changesTracker;
    private final TransientEntity transientEntity;
    private final Set<String> changedProperties;
    private final Map<String, LinkChange> changedLinksDetailed;
    private final EntityChangeType changeType;

    public TransientEntityChange(TransientChangesTracker changesTracker, TransientEntity transientEntity,
                                 Set<String> changedProperties, Map<String, LinkChange> changedLinksDetailed,
                                 EntityChangeType changeType) {
        this.changesTracker = changesTracker;
        this.transientEntity = transientEntity;
        this.changedProperties = changedProperties;
        this.changedLinksDetailed = changedLinksDetailed;
        this.changeType = changeType;
    }

    public TransientChangesTracker getChangesTracker() { return changesTracker; }

    public TransientEntity getTransientEntity() { return transientEntity; }

    /** The entity as it stood before the transaction: its old values. */
    public TransientEntity getSnapshotEntity() { return changesTracker.getSnapshotEntity(transientEntity); }

    public TransientEntity getSnaphotEntity() { return getSnapshotEntity(); }

    public Set<String> getChangedProperties() { return changedProperties; }

    public Map<String, LinkChange> getChangedLinksDetailed() { return changedLinksDetailed; }

    public EntityChangeType getChangeType() { return changeType; }

    public String toString() { return changeType + " " + transientEntity; }
}
