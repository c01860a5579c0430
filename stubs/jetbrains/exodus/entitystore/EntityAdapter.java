// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

import jetbrains.exodus.database.IEntityListener;

/** An entity listener that hears nothing unless a subclass overrides the calls it wants. */
public abstract class EntityAdapter<T> implements IEntityListener<T> {
}
