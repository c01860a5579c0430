// Stand-in written for this program: a hash set of longs, filled from source if given.
package jetbrains.exodus.core.dataStructures.hash

class PackedLongHashSet(source: Collection<Long>?, loadFactor: Float) : java.util.HashSet<Long>(16, loadFactor) {
    init {
        if (source != null) addAll(source)
    }
}
