// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

public interface EntityId extends Comparable<EntityId> {
    int getTypeId();

    long getLocalId();

    default void toString(StringBuilder builder) {
        builder.append(getTypeId()).append('-').append(getLocalId());
    }

    default void toHash(jetbrains.exodus.entitystore.iterate.EntityIterableHandleBase.EntityIterableHandleHash hash) {
        hash.apply(getTypeId());
        hash.applyDelimiter();
        hash.apply(getLocalId());
    }
}
