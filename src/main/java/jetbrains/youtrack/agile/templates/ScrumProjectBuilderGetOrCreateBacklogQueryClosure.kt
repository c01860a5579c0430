/*
 * A filter for searching saved queries: it builds a search node that matches queries whose name
 * equals the name given at construction.
 */
package jetbrains.youtrack.agile.templates

import jetbrains.youtrack.persistent.XdSavedQuery
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

@Suppress("NAME_SHADOWING")
internal class ScrumProjectBuilderGetOrCreateBacklogQueryClosure(private val name : String) : (FilteringContext, XdSavedQuery) -> XdSearchingNode  {
    override fun invoke(context: FilteringContext, query: XdSavedQuery): XdSearchingNode = with(context) {
        query.name eq name
    }
}
