// Stand-in written for this program: an immutable set of one element.
package jetbrains.exodus.core.dataStructures

class NanoSet<E>(private val element: E) : java.util.AbstractSet<E>() {
    override val size: Int get() = 1
    override fun contains(element: E): Boolean = this.element == element
    override fun iterator(): MutableIterator<E> = java.util.Collections.singleton(element).iterator()
}
