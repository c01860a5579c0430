package jetbrains.youtrack.scripts.wrappers;

import java.util.Iterator;
import jetbrains.exodus.entitystore.Entity;

/**
 * Walks the entities of the wrapper, handing out each one wrapped by the wrapper's resolver.
 */
public class ImmutableIterableWrapperIteratorClosure implements Iterator<Object> {
  private final Iterator<Entity> iterator;
  private final ImmutableIterableWrapper wrapper;

  public ImmutableIterableWrapperIteratorClosure(Iterator<Entity> iterator, ImmutableIterableWrapper wrapper) {
    this.iterator = iterator;
    this.wrapper = wrapper;
  }

  @Override
  public boolean hasNext() {
    return iterator.hasNext();
  }

  @Override
  public Object next() {
    return wrapper.getValueResolver().wrapEntity(iterator.next());
  }
}
