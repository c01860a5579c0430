// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore.iterate;

import jetbrains.exodus.entitystore.EntityId;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/** A set of entity ids; add gives the set back, so that it can be used as `set = set.add(id)`. */
public class EntityIdSet implements Iterable<EntityId> {
    private final Set<EntityId> ids = new LinkedHashSet<>();

    public EntityIdSet add(EntityId id) {
        ids.add(id);
        return this;
    }

    public boolean remove(EntityId id) { return ids.remove(id); }

    public boolean contains(EntityId id) { return ids.contains(id); }

    public int count() { return ids.size(); }

    public boolean isEmpty() { return ids.isEmpty(); }

    public Iterator<EntityId> iterator() { return ids.iterator(); }
}
