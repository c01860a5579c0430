// Stand-in written for this program: makes a sequence of a collection.
package jetbrains.mps.internal.collections.runtime;

import java.util.Collection;

public final class CollectionSequence {
  private CollectionSequence() {
  }

  public static <T> ISequence<T> fromCollection(Collection<T> collection) {
    return Sequence.fromIterable(collection);
  }
}
