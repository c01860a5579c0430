// Stand-in written for this program: failures of the in-memory entity store, written from their callers.
package jetbrains.exodus.database.exceptions;

import jetbrains.exodus.database.TransientEntity;

/** A required property has no value. */
public class NullPropertyException extends SimplePropertyValidationException {
    public NullPropertyException(TransientEntity entity, String propertyName) {
        super("Property " + propertyName + " of " + entity.getType() + " is required", "Value is required", entity, propertyName);
    }
}
