// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

public class EntityStoreException extends RuntimeException {
    public EntityStoreException() { }

    public EntityStoreException(String message) { super(message); }

    public EntityStoreException(String message, Throwable cause) { super(message, cause); }

    public EntityStoreException(Throwable cause) { super(cause); }
}
