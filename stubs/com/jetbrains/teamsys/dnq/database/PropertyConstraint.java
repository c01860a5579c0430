// Stand-in written for this program: transactions over the in-memory entity store, written from their callers.
package com.jetbrains.teamsys.dnq.database;

/** A check of a property value. */
public abstract class PropertyConstraint<T> {
    public abstract boolean isValid(T value);

    public abstract String getExceptionMessage(String propertyName, T propertyValue);
}
