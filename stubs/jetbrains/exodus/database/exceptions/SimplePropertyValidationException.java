// Stand-in written for this program: failures of the in-memory entity store, written from their callers.
package jetbrains.exodus.database.exceptions;

import jetbrains.exodus.database.TransientEntity;

public class SimplePropertyValidationException extends DataIntegrityViolationException {
    private final String propertyName;

    public SimplePropertyValidationException(String message, String displayMessage, TransientEntity entity, String propertyName) {
        super(message, displayMessage, entity);
        this.propertyName = propertyName;
    }

    public String getPropertyName() { return propertyName; }

    @Override
    public EntityFieldHandler getEntityFieldHandler() { return new EntityFieldHandler(getEntityId(), propertyName); }
}
