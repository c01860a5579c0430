// Stand-in written for this program: one key and its value of a map sequence.
package jetbrains.mps.internal.collections.runtime;

public interface IMapping<K, V> {
  K key();

  V value();
}
