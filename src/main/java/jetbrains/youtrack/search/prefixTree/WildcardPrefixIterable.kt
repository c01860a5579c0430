/*
 * Wraps a prefix iterable so that a step ending in '*' matches every value below the reached node.
 * The inner iterator remembers a trailing wildcard between calls. getValues uses that flag to
 * choose between direct and descendant values, and nodesCount is forwarded to the wrapped
 * iterable.
 */
package jetbrains.youtrack.search.prefixTree

import jetbrains.charisma.keyword.charIterableFactory
import jetbrains.youtrack.parser.api.CharIterable
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.PrefixIterable
import jetbrains.youtrack.parser.api.PrefixIterator

open class WildcardPrefixIterable<T>(private val iterable: PrefixIterable<T>) : PrefixIterable<T> {

    override val nodesCount: Int
        get() = iterable.nodesCount

    override fun prefixIterator(): PrefixIterator<T> {
        return WildcardIterator()
    }

    inner class WildcardIterator : PrefixIterator<T> {
        private val iterator: PrefixIterator<T> = iterable.prefixIterator()
        private var wildcarded = false

        override fun move(step: CharIterable): Boolean {
            var currentStep = step
            // A wildcard left over from the previous step is replayed as a literal '*' step. For
            // example, move("ab*") then move("c") performs "ab", then "*", then "c" on the wrapped
            // iterator.
            if (wildcarded) {
                iterator.move(WILD_CARD_ITERABLE)
                wildcarded = false
            }
            // A trailing '*' is stripped and switches to matching all descendant values.
            val i = currentStep.reverseIterator()
            if (i.hasNext() && i.next() == '*') {
                wildcarded = true
                val s = currentStep.toString()
                currentStep = charIterableFactory.createCharSequenceIterable(s.substring(0, s.length - 1))
            }
            return iterator.move(currentStep)
        }

        override fun getValues(predicate: IPredicate?): Sequence<T> {
            // After move("ab*") this returns everything under the node for "ab", not only the
            // values stored exactly at it.
            return if (wildcarded) iterator.getDescendantValues(predicate) else iterator.getValues(predicate)
        }

        override fun getDescendantValues(predicate: IPredicate?): Sequence<T> {
            return iterator.getDescendantValues(predicate)
        }
    }

    companion object {
        val WILD_CARD_ITERABLE = charIterableFactory.createSingletonCharIterable('*')
    }
}
