/*
 * Accepts any value that is not a field value; field values must match the given context.
 */
package jetbrains.youtrack.search.predicate

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.parser.api.IPredicate

class MatchContextPredicate(private val context : IContext) : IPredicate {
    override fun matches(value: Any?): Boolean = (value !is IFieldValue<*> || value.matchesContext(context))
}
