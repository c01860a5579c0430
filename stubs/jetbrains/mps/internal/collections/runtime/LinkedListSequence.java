// Stand-in written for this program: a list sequence over a linked list.
package jetbrains.mps.internal.collections.runtime;

import java.util.List;

public final class LinkedListSequence {
  private LinkedListSequence() {
  }

  @SafeVarargs
  public static <T> IListSequence<T> fromListAndArray(List<T> list, T... array) {
    return ListSequence.fromListAndArray(list, array);
  }
}
