/*
 * Holds an IndexSearcher together with a read-only transaction, both opened while the manager's
 * shared lock is held. The constructor takes the lock and then begins the transaction. close
 * aborts the transaction and then releases the lock. A counter of users starts at one and changes
 * only through incReentrantUsers and decReentrantUsers. close does not check it.
 */
package jetbrains.youtrack.textindex;

import jetbrains.exodus.env.Transaction;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.jetbrains.annotations.NotNull;

final class TransactionalIndexSearcherReference implements AutoCloseable {
    @NotNull
    private final TextIndexManagerImpl textIndexManager;
    @NotNull
    private final IndexSearcher indexSearcher;
    @NotNull
    private final Transaction txn;
    private int reentrantUsers;

    TransactionalIndexSearcherReference(@NotNull TextIndexManagerImpl textIndexManager, @NotNull IndexReaderReference indexReaderReference) {
        this.textIndexManager = textIndexManager;
        Transaction txn = null;
        // The lock is taken before the try, so a failure to acquire it does not reach the unlock
        // in the catch.
        textIndexManager.lockShared();
        try {
            txn = textIndexManager.beginReadonlyTransaction();
            this.txn = txn;
            this.indexSearcher = new IndexSearcher(indexReaderReference.get());
            reentrantUsers = 1;
        } catch (Throwable t) {
            textIndexManager.unlockShared();
            if (txn != null) {
                txn.abort();
            }
            if (t instanceof RuntimeException) {
                throw (RuntimeException)t;
            }
            throw new RuntimeException(t);
        }
    }

    void incReentrantUsers() {
        ++reentrantUsers;
    }

    /**
     * Returns the count left after decrementing, starting from 1 for the creator.
     */
    int decReentrantUsers() {
        return --reentrantUsers;
    }

    @NotNull
    IndexSearcher get() {
        return indexSearcher;
    }

    @Override
    public void close() {
        try {
            txn.abort();
        } finally {
            // Runs in finally, so the shared lock is released even when abort throws.
            textIndexManager.unlockShared();
        }
    }

    interface IndexReaderReference {
        IndexReader get();
    }
}
