// Stand-in written for this program: a hash map by int keys.
package jetbrains.exodus.core.dataStructures.hash

class IntHashMap<V> : java.util.HashMap<Int, V>()
