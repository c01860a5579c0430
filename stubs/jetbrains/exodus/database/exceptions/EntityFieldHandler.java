// Stand-in written for this program: failures of the in-memory entity store, written from their callers.
package jetbrains.exodus.database.exceptions;

import jetbrains.exodus.entitystore.EntityId;

/** The entity and the property or link of it that a check failed on. */
public class EntityFieldHandler {
    private final EntityId entityId;
    private final String fieldName;

    public EntityFieldHandler(EntityId entityId, String fieldName) {
        this.entityId = entityId;
        this.fieldName = fieldName;
    }

    public EntityId getEntityId() { return entityId; }

    public String getFieldName() { return fieldName; }
}
