// Stand-in written for this program: failures of the in-memory entity store, written from their callers.
package jetbrains.exodus.database.exceptions;

import jetbrains.exodus.entitystore.Entity;

/** A rule of the program's own failed on a change. */
public class UserConstraintValidationException extends DataIntegrityViolationException {
    public UserConstraintValidationException(String message) { super(message, message, null); }

    public UserConstraintValidationException(String message, Entity entity) { super(message, message, entity); }
}
