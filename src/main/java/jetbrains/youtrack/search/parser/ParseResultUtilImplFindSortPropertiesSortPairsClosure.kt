/*
 * Keeps only the sort pairs that have a field.
 */
package jetbrains.youtrack.search.parser

internal object ParseResultUtilImplFindSortPropertiesSortPairsClosure : (SortPairNode) -> Boolean {
    override fun invoke(sortPair: SortPairNode): Boolean = sortPair.field != null
}
