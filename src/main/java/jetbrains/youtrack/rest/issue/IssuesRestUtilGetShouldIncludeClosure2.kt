/*
 * Predicate that accepts every string, so nothing is excluded.
 */
package jetbrains.youtrack.rest.issue

internal object IssuesRestUtilGetShouldIncludeClosure2 : (String) -> Boolean {
    override fun invoke(it: String): Boolean = true
}
