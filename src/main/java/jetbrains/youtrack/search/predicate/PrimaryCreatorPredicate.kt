/*
 * Rejects only suggestable values that are not primary; every other value, including null, passes.
 */
package jetbrains.youtrack.search.predicate

import jetbrains.youtrack.api.parser.Suggestable
import jetbrains.youtrack.parser.api.IPredicate

internal object PrimaryCreatorPredicate : IPredicate {

    override fun matches(value: Any?): Boolean {
        return (value as? Suggestable)?.isPrimary ?: true
    }
}
