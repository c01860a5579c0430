// Stand-in written for this program: a set sequence over a set; changes go to the set.
package jetbrains.mps.internal.collections.runtime;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class SetSequence<T> extends AbstractSet<T> implements ISetSequence<T> {
  private final Set<T> set;

  protected SetSequence(Set<T> set) {
    this.set = set;
  }

  public static <T> ISetSequence<T> fromSet(Set<T> set) {
    if (set instanceof ISetSequence) return (ISetSequence<T>) set;
    return new SetSequence<T>(set != null ? set : Collections.<T>emptySet());
  }

  @SafeVarargs
  public static <T> ISetSequence<T> fromSetAndArray(Set<T> set, T... array) {
    Collections.addAll(set, array);
    return fromSet(set);
  }

  public static <T> ISetSequence<T> fromSetWithValues(Set<T> set, Iterable<? extends T> values) {
    if (values != null) {
      for (T t : values) set.add(t);
    }
    return fromSet(set);
  }

  public Iterator<T> iterator() {
    return set.iterator();
  }

  public int size() {
    return set.size();
  }

  @Override
  public boolean add(T t) {
    return set.add(t);
  }

  @Override
  public boolean remove(Object o) {
    return set.remove(o);
  }

  @Override
  public boolean contains(Object o) {
    return set.contains(o);
  }

  @Override
  public boolean isEmpty() {
    return set.isEmpty();
  }

  public T addElement(T t) {
    set.add(t);
    return t;
  }

  public ISetSequence<T> addSequence(Iterable<? extends T> seq) {
    if (seq != null) {
      for (T t : seq) set.add(t);
    }
    return this;
  }

  @Override
  public int count() {
    return set.size();
  }
}
