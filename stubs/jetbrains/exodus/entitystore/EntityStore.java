// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

public interface EntityStore extends AutoCloseable {
    String getName();

    String getLocation();

    StoreTransaction beginTransaction();

    StoreTransaction beginReadonlyTransaction();

    StoreTransaction getCurrentTransaction();

    void close();
}
