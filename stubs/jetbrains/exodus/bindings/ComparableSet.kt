// Stand-in written for this program: a sorted set of comparable values that is itself
// comparable, element by element, so it can be a property value.
package jetbrains.exodus.bindings

import java.util.TreeSet

class ComparableSet<T : Comparable<T>>(private val set: TreeSet<T>) : Comparable<ComparableSet<T>>, Iterable<T>, java.io.Serializable {

    constructor() : this(TreeSet())

    override fun iterator(): Iterator<T> = set.iterator()

    override fun compareTo(other: ComparableSet<T>): Int {
        val i = set.iterator()
        val j = other.set.iterator()
        while (i.hasNext() && j.hasNext()) {
            val c = i.next().compareTo(j.next())
            if (c != 0) return c
        }
        return if (i.hasNext()) 1 else if (j.hasNext()) -1 else 0
    }

    override fun equals(other: Any?): Boolean = other is ComparableSet<*> && set == other.set

    override fun hashCode(): Int = set.hashCode()

    override fun toString(): String = set.toString()
}
