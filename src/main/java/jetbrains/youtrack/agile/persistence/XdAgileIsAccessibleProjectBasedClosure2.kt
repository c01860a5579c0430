/*
 * Builds a search condition requiring that the given project's archived flag equals true, for use
 * in filtered DNQ queries.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal object XdAgileIsAccessibleProjectBasedClosure2 : (FilteringContext, XdProject) -> XdSearchingNode {
    override fun invoke(filter: FilteringContext, project: XdProject) = filter.eq(project.archived, true)
}
