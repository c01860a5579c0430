// Stand-in written for this program: a list with the sequence operations.
package jetbrains.mps.internal.collections.runtime;

import java.util.List;

public interface IListSequence<T> extends ISequence<T>, List<T> {
  T addElement(T t);

  IListSequence<T> addSequence(Iterable<? extends T> seq);

  T getElement(int index);

  @Override
  boolean isEmpty();

  @Override
  boolean contains(Object o);
}
