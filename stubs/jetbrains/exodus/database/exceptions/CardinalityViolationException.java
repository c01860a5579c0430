// Stand-in written for this program: failures of the in-memory entity store, written from their callers.
package jetbrains.exodus.database.exceptions;

import jetbrains.exodus.entitystore.Entity;

/** A link holds fewer or more targets than its kind allows. */
public class CardinalityViolationException extends DataIntegrityViolationException {
    private final String associationName;

    public CardinalityViolationException(String message, Entity entity, String associationName) {
        super(message, message, entity);
        this.associationName = associationName;
    }

    public String getAssociationName() { return associationName; }

    @Override
    public EntityFieldHandler getEntityFieldHandler() { return new EntityFieldHandler(getEntityId(), associationName); }
}
