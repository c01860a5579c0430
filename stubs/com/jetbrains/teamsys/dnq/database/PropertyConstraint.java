// Stand-in written for this program: transactions over the in-memory entity store, written from their callers.
package com.jetbrains.teamsys.dnq.database;

/** A check of a property value. */
public abstract class PropertyConstraint<T> {
    public abstract boolean isValid(T value);

    public abstract String getExceptionMessage(String propertyName, T propertyValue);

    /** The failure of the entity's value, or null when it passes. */
    public jetbrains.exodus.database.exceptions.SimplePropertyValidationException check(
            jetbrains.exodus.database.TransientEntity entity, jetbrains.exodus.query.metadata.PropertyMetaData propertyMetaData, T value) {
        if (isValid(value)) return null;
        String message = getExceptionMessage(propertyMetaData.getName(), value);
        return new jetbrains.exodus.database.exceptions.SimplePropertyValidationException(message, message, entity, propertyMetaData.getName());
    }
}
