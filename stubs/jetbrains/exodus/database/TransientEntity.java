// Stand-in written for this program: the transactional layer of the in-memory entity store, written from its callers.
package jetbrains.exodus.database;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityIterable;

import java.util.Set;

public interface TransientEntity extends Entity {
    boolean isNew();

    boolean isRemoved();

    boolean isReadonly();

    default Entity getPersistentEntity() { return this; }

    TransientEntityStore getStore();

    boolean hasChanges();

    boolean hasChanges(String property);

    boolean hasChangesExcepting(String[] properties);

    EntityIterable getAddedLinks(String name);

    EntityIterable getRemovedLinks(String name);

    EntityIterable getAddedLinks(Set<String> linkNames);

    EntityIterable getRemovedLinks(Set<String> linkNames);
}
