// Stand-in written for this program: a hash set of longs.
package jetbrains.exodus.core.dataStructures.hash

class LongHashSet : java.util.HashSet<Long>()
