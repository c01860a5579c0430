// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

public interface StoreTransactionalExecutable {
    void execute(StoreTransaction txn);
}
