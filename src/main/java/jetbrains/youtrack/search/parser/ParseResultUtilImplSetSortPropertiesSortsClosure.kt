/*
 * Is true when any sortEnd element sits under the term item's categorized nodes.
 */
package jetbrains.youtrack.search.parser

internal object ParseResultUtilImplSetSortPropertiesSortsClosure : (TermItemNode) -> Boolean {
    override fun invoke(searchTerm: TermItemNode): Boolean = searchTerm.get(categorized).get(sortEnd).any()
}
