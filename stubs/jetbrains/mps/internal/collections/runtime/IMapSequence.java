// Stand-in written for this program: a map that is also the sequence of its mappings.
package jetbrains.mps.internal.collections.runtime;

import java.util.Map;

public interface IMapSequence<K, V> extends ISequence<IMapping<K, V>>, Map<K, V> {
  V removeKey(K key);

  @Override
  boolean isEmpty();
}
