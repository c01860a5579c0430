// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore.iterate;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityIterable;
import jetbrains.exodus.entitystore.ListEntityIterable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Base of the store's query results. */
public abstract class EntityIterableBase implements EntityIterable {
    public static final EntityIterableBase EMPTY = new EntityIterableBase() {
        public jetbrains.exodus.entitystore.EntityIterator iterator() {
            return new jetbrains.exodus.entitystore.EntityIterator() {
                public boolean hasNext() { return false; }

                public Entity next() { throw new java.util.NoSuchElementException(); }
            };
        }
    };

    /** The result this one was made from (itself for a plain result). */
    public EntityIterableBase getSource() { return this; }

    /** The entity of the given id: read in the result's transaction, else looked up among the entities of this result. */
    public Entity getEntity(jetbrains.exodus.entitystore.EntityId id) {
        jetbrains.exodus.entitystore.StoreTransaction txn = getTransaction();
        if (txn != null) return txn.getEntity(id);
        for (Entity e : this) if (e.getId().equals(id)) return e;
        return null;
    }

    /** The type id shared by all entities of this result; -1 when they are of several types or there are none. */
    public int getEntityTypeId() {
        int typeId = -1;
        for (Entity e : this) {
            int t = e.getId().getTypeId();
            if (typeId == -1) typeId = t;
            else if (typeId != t) return -1;
        }
        return typeId;
    }

    /** Whether the entities of this result come in the order of their ids. */
    public boolean isSortedById() {
        jetbrains.exodus.entitystore.EntityId prev = null;
        for (Entity e : this) {
            if (prev != null && prev.compareTo(e.getId()) > 0) return false;
            prev = e.getId();
        }
        return true;
    }

    /** The ids of the entities of this result, read in the given transaction. */
    public EntityIdSet toSet(jetbrains.exodus.entitystore.PersistentStoreTransaction txn) {
        EntityIdSet set = new EntityIdSet();
        for (Entity e : this) set = set.add(e.getId());
        return set;
    }

    /** The entities of this result that link by linkName to one of the given entities. */
    public EntityIterableBase findLinks(EntityIterable entities, String linkName) {
        return new ListEntityIterable(() -> {
            Set<Entity> targets = new HashSet<>(entities.toList());
            List<Entity> result = new ArrayList<>();
            for (Entity e : this) {
                for (Entity t : e.getLinks(linkName)) {
                    if (targets.contains(t)) {
                        result.add(e);
                        break;
                    }
                }
            }
            return result;
        });
    }
}
