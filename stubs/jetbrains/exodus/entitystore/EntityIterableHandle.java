// Stand-in written for this program: names a query result, so that equal queries share one cached result.
package jetbrains.exodus.entitystore;

public interface EntityIterableHandle {

    /** What makes two handles equal: their text form. */
    Object getIdentity();

    EntityIterableType getType();

    /** The ids of the links whose changes make the result stale. */
    int[] getLinkIds();

    boolean isExpired();
}
