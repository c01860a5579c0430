// Stand-in written for this program: a map sequence over a map; changes go to the map.
package jetbrains.mps.internal.collections.runtime;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapSequence<K, V> extends AbstractMap<K, V> implements IMapSequence<K, V> {
  private final Map<K, V> map;

  protected MapSequence(Map<K, V> map) {
    this.map = map;
  }

  public static <K, V> IMapSequence<K, V> fromMap(Map<K, V> map) {
    if (map instanceof IMapSequence) return (IMapSequence<K, V>) map;
    return new MapSequence<K, V>(map != null ? map : Collections.<K, V>emptyMap());
  }

  public Set<Map.Entry<K, V>> entrySet() {
    return map.entrySet();
  }

  @Override
  public V get(Object key) {
    return map.get(key);
  }

  @Override
  public V put(K key, V value) {
    return map.put(key, value);
  }

  @Override
  public boolean containsKey(Object key) {
    return map.containsKey(key);
  }

  @Override
  public V remove(Object key) {
    return map.remove(key);
  }

  @Override
  public boolean isEmpty() {
    return map.isEmpty();
  }

  public V removeKey(K key) {
    return map.remove(key);
  }

  @Override
  public int count() {
    return map.size();
  }

  @Override
  public boolean contains(Object o) {
    if (!(o instanceof IMapping)) return false;
    IMapping<?, ?> mapping = (IMapping<?, ?>) o;
    return map.containsKey(mapping.key()) && java.util.Objects.equals(map.get(mapping.key()), mapping.value());
  }

  public Iterator<IMapping<K, V>> iterator() {
    final Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
    return new Iterator<IMapping<K, V>>() {
      public boolean hasNext() {
        return it.hasNext();
      }

      public IMapping<K, V> next() {
        final Map.Entry<K, V> e = it.next();
        return new IMapping<K, V>() {
          public K key() {
            return e.getKey();
          }

          public V value() {
            return e.getValue();
          }
        };
      }

      public void remove() {
        it.remove();
      }
    };
  }
}
