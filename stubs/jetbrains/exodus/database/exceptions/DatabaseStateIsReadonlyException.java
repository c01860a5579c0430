// Stand-in written for this program: failures of the in-memory entity store, written from their callers.
package jetbrains.exodus.database.exceptions;

/** A change was tried while the database is read-only. */
public class DatabaseStateIsReadonlyException extends RuntimeException {
    public DatabaseStateIsReadonlyException(String message) { super(message); }
}
