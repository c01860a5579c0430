// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore.util;

import jetbrains.exodus.entitystore.iterate.EntityIdSet;

public class EntityIdSetFactory {
    public static EntityIdSet newSet() { return new EntityIdSet(); }
}
