// Stand-in written for this program: tells whether an element is accepted.
package jetbrains.mps.internal.collections.runtime;

public interface IWhereFilter<T> {
  boolean accept(T it);
}
