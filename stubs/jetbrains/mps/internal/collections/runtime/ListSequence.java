// Stand-in written for this program: a list sequence over a list; changes go to the list.
package jetbrains.mps.internal.collections.runtime;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;

public class ListSequence<T> extends AbstractList<T> implements IListSequence<T> {
  private final List<T> list;

  protected ListSequence(List<T> list) {
    this.list = list;
  }

  public static <T> IListSequence<T> fromList(List<T> list) {
    if (list instanceof IListSequence) return (IListSequence<T>) list;
    return new ListSequence<T>(list != null ? list : Collections.<T>emptyList());
  }

  @SafeVarargs
  public static <T> IListSequence<T> fromListAndArray(List<T> list, T... array) {
    Collections.addAll(list, array);
    return fromList(list);
  }

  public static <T> IListSequence<T> fromListWithValues(List<T> list, Iterable<? extends T> values) {
    if (values != null) {
      for (T t : values) list.add(t);
    }
    return fromList(list);
  }

  public T get(int index) {
    return list.get(index);
  }

  public T set(int index, T element) {
    return list.set(index, element);
  }

  public void add(int index, T element) {
    list.add(index, element);
  }

  public T remove(int index) {
    return list.remove(index);
  }

  public int size() {
    return list.size();
  }

  public T addElement(T t) {
    list.add(t);
    return t;
  }

  public IListSequence<T> addSequence(Iterable<? extends T> seq) {
    if (seq != null) {
      for (T t : seq) list.add(t);
    }
    return this;
  }

  public T getElement(int index) {
    return list.get(index);
  }

  @Override
  public boolean isEmpty() {
    return list.isEmpty();
  }

  @Override
  public boolean contains(Object o) {
    return list.contains(o);
  }

  @Override
  public int count() {
    return list.size();
  }
}
