// Stand-in written for this program: the transactional layer of the in-memory entity store, written from its callers.
package jetbrains.exodus.database;

public interface IEntityListener<T> {
    default void addedAsync(T added) { }

    default void addedSync(T added) { }

    default void addedSyncAfterConstraints(T added) { }

    default void addedSyncBeforeConstraints(T added) { }

    default void updatedAsync(T old, T current) { }

    default void updatedSync(T old, T current) { }

    default void updatedSyncAfterConstraints(T old, T current) { }

    default void updatedSyncBeforeConstraints(T old, T current) { }

    default void removedAsync(T removed) { }

    default void removedSync(T removed) { }

    default void removedSyncAfterConstraints(T removed) { }

    default void removedSyncBeforeConstraints(T removed) { }

    default void addedSyncBeforeFlush(T added) { }

    default void updatedSyncBeforeFlush(T old, T current) { }

    default void removedSyncBeforeFlush(T removed) { }
}
