// Stand-in written for this program: a hash map by string keys.
package jetbrains.exodus.util

class StringHashMap<V> : java.util.HashMap<String, V>()
