/*
 * Matches a value only when every non-null predicate matches it; null predicates count as passing.
 */
package jetbrains.youtrack.search.predicate

import jetbrains.youtrack.parser.api.IPredicate

class AndPredicate(private vararg val predicates : IPredicate?) : IPredicate {
    override fun matches(value: Any?): Boolean = predicates.all { it == null || it.matches(value) }
}
