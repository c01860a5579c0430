// Stand-in written for this program: failures of the in-memory entity store, written from their callers.
package jetbrains.exodus.database.exceptions;

import jetbrains.exodus.entitystore.Entity;

/** Two entities of a type hold the same value of a unique property. */
public class UniqueIndexViolationException extends DataIntegrityViolationException {
    private final String propertyName;

    public UniqueIndexViolationException(Entity entity, String propertyName, Object value) {
        super("Value " + value + " of " + propertyName + " is not unique", "Value should be unique", entity);
        this.propertyName = propertyName;
    }

    public String getPropertyName() { return propertyName; }

    @Override
    public EntityFieldHandler getEntityFieldHandler() { return new EntityFieldHandler(getEntityId(), propertyName); }
}
