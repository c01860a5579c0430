/*
 * Joins predicates with logical OR. Null entries never match, so an empty or all-null list matches
 * nothing.
 */
package jetbrains.youtrack.commands.predicate

import jetbrains.youtrack.parser.api.IPredicate

class OrPredicate(vararg private val predicates: IPredicate?) : IPredicate {
    override fun matches(value: Any?): Boolean {
        return predicates.any { it?.matches(value) == true }
    }

}
