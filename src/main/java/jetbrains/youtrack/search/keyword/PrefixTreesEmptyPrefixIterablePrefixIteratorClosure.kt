/*
 * Provides an iterator over no values. Both value queries return empty sequences whatever
 * predicate is given, and move returns false for every step, so the iterator never advances. Its
 * Nothing type lets it serve where an iterator of any value type is expected.
 */
package jetbrains.youtrack.search.keyword

import jetbrains.youtrack.parser.api.CharIterable
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.PrefixIterator
import kotlin.sequences.Sequence
import kotlin.sequences.emptySequence

class PrefixTreesEmptyPrefixIterablePrefixIteratorClosure internal constructor() : PrefixIterator<Nothing> {
  override fun getValues(predicate: IPredicate?): Sequence<Nothing> = emptySequence()

  override fun getDescendantValues(predicate: IPredicate?): Sequence<Nothing> = emptySequence()

  override fun move(step: CharIterable): Boolean = false
}
