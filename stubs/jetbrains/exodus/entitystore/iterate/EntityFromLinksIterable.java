// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore.iterate;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityId;
import jetbrains.exodus.entitystore.EntityIterator;
import jetbrains.exodus.entitystore.PersistentStoreTransaction;

import java.util.Collections;

/** The targets of the link (given by its id) of one entity, as the given transaction reads them. */
public class EntityFromLinksIterable extends EntityIterableBase {
    private final PersistentStoreTransaction txn;
    private final EntityId entityId;
    private final int linkId;

    public EntityFromLinksIterable(PersistentStoreTransaction txn, EntityId entityId, int linkId) {
        this.txn = txn;
        this.entityId = entityId;
        this.linkId = linkId;
    }

    public PersistentStoreTransaction getTransaction() { return txn; }

    public EntityIterator iterator() {
        String linkName = txn.getStore().getLinkName(txn, linkId);
        Entity entity = linkName == null ? null : txn.getEntity(entityId);
        if (entity == null) return toIterator(Collections.<Entity>emptyIterator());
        return entity.getLinks(linkName).iterator();
    }

    private static EntityIterator toIterator(java.util.Iterator<Entity> it) {
        return new EntityIterator() {
            public boolean hasNext() { return it.hasNext(); }

            public Entity next() { return it.next(); }
        };
    }
}
