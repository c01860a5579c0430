/*
 * Parses a query against the given folders and context, then hands the resulting search request
 * tree to FilteredProjectsSearchRequestExecutor to get the projects it selects for the logged-in
 * user.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.keyword.FilteredProjectsProvider
import jetbrains.charisma.persistent.parser
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.search.executor.FilteredProjectsSearchRequestExecutor
import org.springframework.stereotype.Component

@Component("filteredProjectsProvider")
class FilteredProjectsProviderImpl : FilteredProjectsProvider {

    override fun getPositiveProjects(folders: Iterable<XdIssueFolder>?, query: String, context: IContext): Iterable<XdProject> {
        val result = parser.parse(folders, query, context)
        // The cast throws ClassCastException if the parsed root is not a SearchRequestNode.
        return FilteredProjectsSearchRequestExecutor().filter(result.ast as SearchRequestNode, context, xdLoggedInUser)
    }
}
