// Stand-in written for this program: two values.
package jetbrains.exodus.core.dataStructures

open class Pair<F, S>(val first: F, val second: S) {
    override fun equals(other: Any?): Boolean = other is Pair<*, *> && first == other.first && second == other.second
    override fun hashCode(): Int = (first?.hashCode() ?: 0) * 31 + (second?.hashCode() ?: 0)
    override fun toString(): String = "($first, $second)"
}
