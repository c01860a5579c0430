// Stand-in written for this program: makes sequences of iterables.
package jetbrains.mps.internal.collections.runtime;

import java.util.Collections;
import java.util.Iterator;

public abstract class Sequence<T> implements ISequence<T> {

  /** The iterable as a sequence; an empty one for null. */
  public static <T> ISequence<T> fromIterable(final Iterable<T> iterable) {
    if (iterable instanceof ISequence) return (ISequence<T>) iterable;
    final Iterable<T> source = iterable != null ? iterable : Collections.<T>emptyList();
    return new Sequence<T>() {
      public Iterator<T> iterator() {
        return source.iterator();
      }
    };
  }

  public static <T> ISequence<T> singleton(T element) {
    return fromIterable(Collections.singletonList(element));
  }
}
