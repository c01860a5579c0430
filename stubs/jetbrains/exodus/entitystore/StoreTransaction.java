// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

import java.util.List;

public interface StoreTransaction {
    EntityStore getStore();

    boolean isReadonly();

    boolean isFinished();

    boolean commit();

    void abort();

    boolean flush();

    void revert();

    Entity newEntity(String entityType);

    Entity getEntity(EntityId id);

    List<String> getEntityTypes();

    EntityIterable getAll(String entityType);

    EntityIterable find(String entityType, String propertyName, Comparable value);

    EntityIterable find(String entityType, String propertyName, Comparable minValue, Comparable maxValue);

    EntityIterable findWithProp(String entityType, String propertyName);

    EntityIterable findStartingWith(String entityType, String propertyName, String value);

    EntityIterable findLinks(String entityType, Entity entity, String linkName);

    EntityIterable sort(String entityType, String propertyName, boolean ascending);

    EntityIterable sort(String entityType, String propertyName, EntityIterable rightOrder, boolean ascending);

    EntityId toEntityId(String representation);

    PersistentSequence getSequence(String sequenceName);
}
