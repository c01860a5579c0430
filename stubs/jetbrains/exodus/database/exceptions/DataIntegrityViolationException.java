// Stand-in written for this program: failures of the in-memory entity store, written from their callers.
package jetbrains.exodus.database.exceptions;

import jetbrains.exodus.entitystore.Entity;

/** A change that breaks a rule of the data model; its transaction is not written. */
public class DataIntegrityViolationException extends jetbrains.exodus.ExodusException {
    private final String displayMessage;
    private final Entity entity;

    public DataIntegrityViolationException(String message) { this(message, message, null); }

    public DataIntegrityViolationException(String message, String displayMessage, Entity entity) {
        super(message);
        this.displayMessage = displayMessage;
        this.entity = entity;
    }

    public DataIntegrityViolationException(String message, Entity entity) { this(message, message, entity); }

    public String getDisplayMessage() { return displayMessage; }

    public Entity getEntity() { return entity; }

    public jetbrains.exodus.entitystore.EntityId getEntityId() { return entity == null ? null : entity.getId(); }

    /** The entity and field that the check failed on; null when it is of no single field. */
    public EntityFieldHandler getEntityFieldHandler() { return null; }
}
