// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore.iterate;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityId;
import jetbrains.exodus.entitystore.EntityIterator;

import java.util.NoSuchElementException;

/** An iterator that yields ids; the entities are read from the iterable that it walks. */
public abstract class EntityIteratorBase implements EntityIterator {
    public static final EntityIterator EMPTY = new EntityIterator() {
        public boolean hasNext() { return false; }

        public Entity next() { throw new NoSuchElementException(); }
    };

    private final EntityIterableBase iterable;

    protected EntityIteratorBase(EntityIterableBase iterable) {
        this.iterable = iterable;
    }

    public EntityIterableBase getIterable() { return iterable; }

    public void remove() { throw new UnsupportedOperationException(); }

    protected abstract boolean hasNextImpl();

    protected abstract EntityId nextIdImpl();

    public boolean hasNext() { return hasNextImpl(); }

    public EntityId nextId() {
        if (!hasNextImpl()) throw new NoSuchElementException();
        return nextIdImpl();
    }

    public Entity next() {
        EntityId id = nextId();
        return id == null ? null : iterable.getEntity(id);
    }
}
