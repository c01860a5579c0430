// Stand-in written for this program: a hash set of ints.
package jetbrains.exodus.core.dataStructures.hash

class IntHashSet : java.util.HashSet<Int>()
