// Stand-in written for this program: maps an element to another value.
package jetbrains.mps.internal.collections.runtime;

public interface ISelector<T, U> {
  U select(T it);
}
