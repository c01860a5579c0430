// Stand-in written for this program: a hash map.
package jetbrains.exodus.core.dataStructures.decorators

class HashMapDecorator<K, V> : java.util.HashMap<K, V>()
