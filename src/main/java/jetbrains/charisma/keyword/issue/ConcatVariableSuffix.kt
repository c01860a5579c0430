package jetbrains.charisma.keyword.issue

import jetbrains.charisma.keyword.charIterableFactory
import jetbrains.charisma.keyword.prefixIterableFactory
import jetbrains.youtrack.parser.api.CharIterable
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.IPrefixTreeNode
import jetbrains.youtrack.parser.api.PrefixCollection
import jetbrains.youtrack.parser.api.PrefixIterable
import jetbrains.youtrack.parser.api.PrefixIterator

/**
 * A prefix tree whose entries are a fixed key followed by a variable suffix: each value put under
 * a key is a prefix iterable that reads the text typed after that key, and its values are the
 * values of this tree.
 */
class ConcatVariableSuffix<T> : PrefixCollection<PrefixIterable<T>, T> {
    private val prefixes = prefixIterableFactory.createPrefixTree<PrefixIterable<T>>()

    override val nodesCount: Int get() = prefixes.nodesCount

    override fun addValue(key: CharSequence, value: PrefixIterable<T>): IPrefixTreeNode = prefixes.addValue(key, value)

    override fun addValue(key: CharIterable, value: PrefixIterable<T>): IPrefixTreeNode = prefixes.addValue(key, value)

    override fun removeValues(key: CharIterable, predicate: IPredicate?): Iterable<Any?> = prefixes.removeValues(key, predicate)

    override fun prefixIterator(): PrefixIterator<T> = object : PrefixIterator<T> {
        // null once the typed text has left every key
        private var prefix: PrefixIterator<PrefixIterable<T>>? = prefixes.prefixIterator()
        private var suffixes: List<PrefixIterator<T>> = startSuffixes()

        // The suffixes whose key ends at the current position start reading from here.
        private fun startSuffixes(): List<PrefixIterator<T>> =
                prefix?.getValues(null)?.map { it.prefixIterator() }?.toList() ?: emptyList()

        override fun move(step: CharIterable): Boolean {
            for (ch in step) {
                val next = charIterableFactory.createCharSequenceIterable(ch.toString())
                val moved = suffixes.filter { it.move(next) }
                if (prefix?.move(next) != true) prefix = null
                suffixes = moved + startSuffixes()
                if (prefix == null && suffixes.isEmpty()) return false
            }
            return true
        }

        override fun getValues(predicate: IPredicate?): Sequence<T> =
                suffixes.asSequence().flatMap { it.getValues(predicate) }

        override fun getDescendantValues(predicate: IPredicate?): Sequence<T> =
                suffixes.asSequence().flatMap { it.getDescendantValues(predicate) }
    }
}
