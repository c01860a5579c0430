// Stand-in written for this program: a hash map by long keys.
package jetbrains.exodus.core.dataStructures.hash

class LongHashMap<V> : java.util.HashMap<Long, V>()
