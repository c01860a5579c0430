// Stand-in written for this program: transactions over the in-memory entity store, written from their callers.
package com.jetbrains.teamsys.dnq.database;

import jetbrains.exodus.database.TransientEntityStore;

/** A set-up step of the data model that runs with the store it works on. */
public abstract class BasePersistentClassImpl implements Runnable {
    private TransientEntityStore entityStore;

    public void setEntityStore(TransientEntityStore entityStore) { this.entityStore = entityStore; }

    public TransientEntityStore getEntityStore() { return entityStore; }
}
