/*
 * A function object that, when invoked, saves a backlog query through the project leader's search
 * request.
 */
package jetbrains.youtrack.agile.templates

import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.XdSavedQuery

@Suppress("NAME_SHADOWING")
internal class ScrumProjectBuilderCreateManagerAgileBacklogClosure(private val project : XdProject,
                                          private val backlogName : String,
                                          private val scrumProjectBuilder: ScrumProjectBuilder,
                                          private val boardName : String) : () -> XdSavedQuery {
    /**
     * The query text comes from the builder's managers-backlog query for this project and board
     * name, and is computed only when the closure runs.
     */
    override fun invoke(): XdSavedQuery = userProfileService.getSearchRequest(project.leader).save(
            backlogName, null,
            scrumProjectBuilder.getManagersBacklogQuery(project, boardName))
}
