// Stand-in written for this program: a hash map that keeps insertion order.
package jetbrains.exodus.core.dataStructures.hash

open class LinkedHashMap<K, V> : java.util.LinkedHashMap<K, V>()
