// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

public interface PersistentSequence {
    long increment();

    long get();

    void set(long l);

    /** Sets the value even if it is lower than the current one. */
    void forceSet(long l);
}
