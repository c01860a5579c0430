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

    /** The entities of the type whose local id lies in [fromId, tillId], in id order. */
    default EntityIterable findIds(String entityType, long fromId, long tillId) {
        return new ListEntityIterable(() -> {
            java.util.List<Entity> result = new java.util.ArrayList<>();
            for (Entity e : getAll(entityType)) {
                long id = e.getId().getLocalId();
                if (id >= fromId && id <= tillId) result.add(e);
            }
            result.sort(java.util.Comparator.comparingLong(e -> e.getId().getLocalId()));
            return result;
        });
    }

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
