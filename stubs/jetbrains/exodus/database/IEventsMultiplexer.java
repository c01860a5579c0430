// Stand-in written for this program: the transactional layer of the in-memory entity store, written from its callers.
package jetbrains.exodus.database;

import jetbrains.exodus.entitystore.Entity;

public interface IEventsMultiplexer {
    void addListener(String entityType, IEntityListener<?> listener);

    void removeListener(String entityType, IEntityListener<?> listener);

    void addListener(Entity entity, IEntityListener<?> listener);

    void removeListener(Entity entity, IEntityListener<?> listener);

    default void close() { }
}
