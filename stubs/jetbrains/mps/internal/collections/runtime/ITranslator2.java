// Stand-in written for this program: maps an element to any number of values.
package jetbrains.mps.internal.collections.runtime;

public interface ITranslator2<T, U> {
  Iterable<U> translate(T it);
}
