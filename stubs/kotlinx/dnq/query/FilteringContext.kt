// Stand-in written for this program: the conditions written in `filter { }` blocks, written from their callers.
package kotlinx.dnq.query

import kotlinx.dnq.XdEntity

@DslMarker
annotation class DnqFilterDsl

/** The outcome of a condition in a `filter { }` block, for one entity. */
class XdSearchingNode(val matches: Boolean)

/**
 * The conditions of `filter { }` blocks. A block is run on each entity of the query in turn, so each
 * condition compares the entity's actual values.
 */
@DnqFilterDsl
object FilteringContext {
    /** Whether the property read last had no stored value and its getter answered the default: `eq(null)` matches it, as a query on the store does. */
    internal val unsetRead: ThreadLocal<Boolean> = ThreadLocal.withInitial { false }

    private fun node(b: Boolean) = XdSearchingNode(b).also { unsetRead.set(false) }

    @Suppress("UNCHECKED_CAST")
    private fun compare(a: Any?, b: Any?): Int? {
        if (a == null || b == null) return null
        if (a is Number && b is Number && a.javaClass != b.javaClass) return a.toDouble().compareTo(b.toDouble())
        return (a as Comparable<Any>).compareTo(b)
    }

    infix fun <T> T?.eq(value: T?): XdSearchingNode = node(if (this is Number && value is Number) compare(this, value) == 0 else this == value || value == null && unsetRead.get())
    @JvmName("eqValues")
    fun <T> eq(value: T?, other: T?): XdSearchingNode = value eq other
    infix fun <T> T?.ne(value: T?): XdSearchingNode = node(!eq(value).matches)
    infix fun <T : Comparable<*>> T?.gt(value: T): XdSearchingNode = node((compare(this, value) ?: 0) > 0 && this != null)
    infix fun <T : Comparable<*>> T?.lt(value: T): XdSearchingNode = node(this != null && (compare(this, value) ?: 0) < 0)
    infix fun <T : Comparable<*>> T?.ge(value: T): XdSearchingNode = node(this != null && (compare(this, value) ?: 0) >= 0)
    @JvmName("gtValues")
    fun <T : Comparable<*>> gt(value: T?, other: T): XdSearchingNode = value gt other
    @JvmName("geValues")
    fun <T : Comparable<*>> ge(value: T?, other: T): XdSearchingNode = value ge other
    infix fun <T : Comparable<*>> T?.le(value: T): XdSearchingNode = node(this != null && (compare(this, value) ?: 0) <= 0)
    infix fun <T : Comparable<*>> T?.between(range: Pair<T, T>): XdSearchingNode = node(this != null && (compare(this, range.first) ?: 0) >= 0 && (compare(this, range.second) ?: 0) <= 0)
    infix fun String?.startsWith(value: String?): XdSearchingNode = node(this != null && value != null && this.regionMatches(0, value, 0, value.length))
    infix fun String?.contains(value: String?): XdSearchingNode = node(this != null && value != null && this.indexOf(value) >= 0)
    infix fun <T : XdEntity> XdQuery<T>.contains(entity: T?): XdSearchingNode =
        node(entity != null && entityIterable.contains(entity.entity))
    fun XdQuery<*>.isEmpty(): XdSearchingNode = node(!entityIterable.iterator().hasNext())
    fun XdQuery<*>.isNotEmpty(): XdSearchingNode = node(entityIterable.iterator().hasNext())

    infix fun XdSearchingNode.and(that: XdSearchingNode): XdSearchingNode = node(matches && that.matches)
    infix fun XdSearchingNode.or(that: XdSearchingNode): XdSearchingNode = node(matches || that.matches)
    fun not(node: XdSearchingNode): XdSearchingNode = node(!node.matches)
}
