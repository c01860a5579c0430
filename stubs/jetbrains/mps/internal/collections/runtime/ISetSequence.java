// Stand-in written for this program: a set with the sequence operations.
package jetbrains.mps.internal.collections.runtime;

import java.util.Set;

public interface ISetSequence<T> extends ISequence<T>, Set<T> {
  T addElement(T t);

  ISetSequence<T> addSequence(Iterable<? extends T> seq);

  @Override
  boolean isEmpty();

  @Override
  boolean contains(Object o);
}
