// Stand-in written for this program: the kind of query result that a handle names.
package jetbrains.exodus.entitystore;

public enum EntityIterableType {
    /** A result whose handle is made by its own iterable (e.g. a text search). */
    CUSTOM
}
