// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore.iterate;

/** An iterator that holds nothing to release, so it never needs disposing. */
public abstract class NonDisposableEntityIterator extends EntityIteratorBase {
    protected NonDisposableEntityIterator(EntityIterableBase iterable) {
        super(iterable);
    }

    public boolean dispose() { return false; }

    public boolean shouldBeDisposed() { return false; }
}
