// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore.iterate;

import jetbrains.exodus.entitystore.EntityIterator;

/** An iterator that also tells the value (e.g. the property or score) of the entity it returned last. */
public interface PropertyValueIterator extends EntityIterator {
    Comparable currentValue();
}
