// Stand-in written for this program: the operations on a sequence of elements; select, where, translate, distinct, skip, take
// and subtract give sequences that read this one when they are iterated.
package jetbrains.mps.internal.collections.runtime;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;

public interface ISequence<T> extends Iterable<T> {

  default <U> ISequence<U> select(final ISelector<? super T, ? extends U> selector) {
    final Iterable<T> source = this;
    return Sequence.fromIterable(() -> new Iterator<U>() {
      private final Iterator<T> it = source.iterator();

      public boolean hasNext() {
        return it.hasNext();
      }

      public U next() {
        return selector.select(it.next());
      }
    });
  }

  default ISequence<T> where(final IWhereFilter<? super T> filter) {
    final Iterable<T> source = this;
    return Sequence.fromIterable(() -> new Iterator<T>() {
      private final Iterator<T> it = source.iterator();
      private T next;
      private boolean ready;

      public boolean hasNext() {
        while (!ready && it.hasNext()) {
          T candidate = it.next();
          if (filter.accept(candidate)) {
            next = candidate;
            ready = true;
          }
        }
        return ready;
      }

      public T next() {
        if (!hasNext()) throw new NoSuchElementException();
        ready = false;
        return next;
      }
    });
  }

  default <U> ISequence<U> translate(final ITranslator2<? super T, U> translator) {
    final Iterable<T> source = this;
    return Sequence.fromIterable(() -> new Iterator<U>() {
      private final Iterator<T> it = source.iterator();
      private Iterator<U> current = java.util.Collections.emptyIterator();

      public boolean hasNext() {
        while (!current.hasNext() && it.hasNext()) {
          Iterable<U> next = translator.translate(it.next());
          if (next != null) current = next.iterator();
        }
        return current.hasNext();
      }

      public U next() {
        if (!hasNext()) throw new NoSuchElementException();
        return current.next();
      }
    });
  }

  default void visitAll(IVisitor<? super T> visitor) {
    for (T t : this) {
      visitor.visit(t);
    }
  }

  /** The first element, null if there is none. */
  default T first() {
    Iterator<T> it = iterator();
    return it.hasNext() ? it.next() : null;
  }

  default boolean isEmpty() {
    return !iterator().hasNext();
  }

  default boolean isNotEmpty() {
    return !isEmpty();
  }

  default boolean all(IWhereFilter<? super T> filter) {
    for (T t : this) {
      if (!filter.accept(t)) return false;
    }
    return true;
  }

  default boolean contains(Object o) {
    for (T t : this) {
      if (o == null ? t == null : o.equals(t)) return true;
    }
    return false;
  }

  default int count() {
    int count = 0;
    for (Iterator<T> it = iterator(); it.hasNext(); it.next()) count++;
    return count;
  }

  default ISequence<T> distinct() {
    final Iterable<T> source = this;
    return Sequence.fromIterable(() -> {
      LinkedHashSet<T> set = new LinkedHashSet<>();
      for (T t : source) set.add(t);
      return set.iterator();
    });
  }

  default ISequence<T> skip(final int length) {
    final Iterable<T> source = this;
    return Sequence.fromIterable(() -> {
      Iterator<T> it = source.iterator();
      for (int i = 0; i < length && it.hasNext(); i++) it.next();
      return it;
    });
  }

  default ISequence<T> take(final int length) {
    final Iterable<T> source = this;
    return Sequence.fromIterable(() -> new Iterator<T>() {
      private final Iterator<T> it = source.iterator();
      private int taken;

      public boolean hasNext() {
        return taken < length && it.hasNext();
      }

      public T next() {
        if (!hasNext()) throw new NoSuchElementException();
        taken++;
        return it.next();
      }
    });
  }

  /** The elements of this sequence less one occurrence of each element of that sequence. */
  default ISequence<T> subtract(final ISequence<? extends T> that) {
    final Iterable<T> source = this;
    return Sequence.fromIterable(() -> {
      List<T> result = new ArrayList<>();
      for (T t : source) result.add(t);
      for (T t : that) result.remove(t);
      return result.iterator();
    });
  }

  default IListSequence<T> toListSequence() {
    List<T> list = new ArrayList<>();
    for (T t : this) list.add(t);
    return ListSequence.fromList(list);
  }

  @SuppressWarnings("unchecked")
  default T[] toGenericArray(Class<T> elementClass) {
    List<T> list = new ArrayList<>();
    for (T t : this) list.add(t);
    return list.toArray((T[]) Array.newInstance(elementClass, list.size()));
  }
}
