/*
 * Adds the wildcard-aware iteration of its base class to a prefix collection, while every add and
 * remove is forwarded to the wrapped collection unchanged. The CharSequence overload wraps the key
 * as a CharIterable and reuses the CharIterable path.
 */
package jetbrains.youtrack.search.prefixTree

import jetbrains.charisma.keyword.charIterableFactory
import jetbrains.youtrack.parser.api.CharIterable
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.IPrefixTreeNode
import jetbrains.youtrack.parser.api.IdentityPrefixCollection
import jetbrains.youtrack.parser.api.PrefixCollection

class WildcardPrefixCollection<T>(private val collection: PrefixCollection<T, T>) : WildcardPrefixIterable<T>(collection), IdentityPrefixCollection<T> {
    override fun addValue(key: CharIterable, value: T): IPrefixTreeNode {
        return collection.addValue(key, value)
    }

    override fun addValue(key: CharSequence, value: T): IPrefixTreeNode {
        return addValue(charIterableFactory.createCharSequenceIterable(key), value)
    }

    override fun removeValues(key: CharIterable, predicate: IPredicate?): Iterable<Any?> {
        return collection.removeValues(key, predicate)
    }

}
