// Stand-in written for this program: failures of the in-memory entity store, written from their callers.
package jetbrains.exodus.database.exceptions;

public class UniqueIndexIntegrityException extends RuntimeException {
    public UniqueIndexIntegrityException(String message) { super(message); }
}
