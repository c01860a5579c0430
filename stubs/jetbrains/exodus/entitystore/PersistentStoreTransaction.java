// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

import jetbrains.exodus.entitystore.iterate.EntityIterableBase;

/** A transaction whose queries give the store's own results. */
public interface PersistentStoreTransaction extends StoreTransaction {
    /** The environment transaction under this one: it holds the transaction's user objects. */
    jetbrains.exodus.env.Transaction getEnvironmentTransaction();

    EntityIterableBase getAll(String entityType);

    EntityIterableBase find(String entityType, String propertyName, Comparable value);

    EntityIterableBase find(String entityType, String propertyName, Comparable minValue, Comparable maxValue);

    EntityIterableBase findWithProp(String entityType, String propertyName);

    EntityIterableBase findStartingWith(String entityType, String propertyName, String value);

    EntityIterableBase findLinks(String entityType, Entity entity, String linkName);

    EntityIterableBase sort(String entityType, String propertyName, boolean ascending);

    EntityIterableBase sort(String entityType, String propertyName, EntityIterable rightOrder, boolean ascending);
}
