package jetbrains.charisma.keyword

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject

/**
 * The projects that a query (in the given folders) explicitly restricts the search to.
 */
interface FilteredProjectsProvider {
    fun getPositiveProjects(folders: Iterable<XdIssueFolder>?, query: String, context: IContext): Iterable<XdProject>
}
