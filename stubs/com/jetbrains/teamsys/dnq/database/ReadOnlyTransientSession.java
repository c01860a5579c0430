// Stand-in written for this program: transactions over the in-memory entity store, written from their callers.
package com.jetbrains.teamsys.dnq.database;

/** A transaction that only reads: any change fails. */
public class ReadOnlyTransientSession extends TransientSessionImpl {
    public ReadOnlyTransientSession(TransientEntityStoreImpl store) {
        super(store, true);
    }

    /** A read-only session over the given transaction of the persistent store: it reads what the store holds. */
    public ReadOnlyTransientSession(TransientEntityStoreImpl store, jetbrains.exodus.entitystore.PersistentStoreTransaction txn) {
        this(store);
    }
}
