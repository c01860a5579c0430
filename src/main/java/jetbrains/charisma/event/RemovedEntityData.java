package jetbrains.charisma.event;

import jetbrains.exodus.entitystore.EntityId;
import kotlinx.dnq.XdEntityType;

/**
 * What is kept of an entity that a transaction removed (a comment, a work item, a VCS change), so
 * that its removal can be told after the entity is gone: its type and id, the id of the entity
 * that held it (its issue), when it was created and by whom.
 */
public class RemovedEntityData {
    private final XdEntityType<?> entityType;
    private final EntityId entityId;
    private final EntityId containerId;
    private final long created;
    private final EntityId authorId;

    public RemovedEntityData(XdEntityType<?> entityType, EntityId entityId, EntityId containerId, long created, EntityId authorId) {
        this.entityType = entityType;
        this.entityId = entityId;
        this.containerId = containerId;
        this.created = created;
        this.authorId = authorId;
    }

    public XdEntityType<?> getEntityType() {
        return entityType;
    }

    public EntityId getEntityId() {
        return entityId;
    }

    public EntityId getContainerId() {
        return containerId;
    }

    public long getCreated() {
        return created;
    }

    public EntityId getAuthorId() {
        return authorId;
    }
}
