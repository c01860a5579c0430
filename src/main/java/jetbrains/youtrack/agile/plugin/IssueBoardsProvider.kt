/*
 * Spring service, fetched elsewhere by its bean name, that lists an issue's sprints and builds the
 * command prefix for adding an issue to a board.
 */
package jetbrains.youtrack.agile.plugin

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.parser.getBoardPrefix
import jetbrains.youtrack.agile.sprint.liveupdate.SprintListenerContainer
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import kotlinx.dnq.util.getSafe
import org.springframework.stereotype.Service

@Service("issueBoardsProvider")
class IssueBoardsProvider {
    /**
     * Returns an empty list when the issue has no project. Read access is cached per board in a
     * map that lives only for this call, so a board reached through several sprints is checked
     * once.
     */
    fun getIssueSprints(issue: XdIssue, ignoreQuery: Boolean = false): List<XdSprint> =
            issue.getSafe(XdIssue::project)?.let { project ->
                val boardsAccessibilityCache = HashMap<XdAgile, Boolean>()
                SprintListenerContainer.getAllIssueSprints(issue, project, ignoreQuery) { agile: XdAgile -> boardsAccessibilityCache.getOrPut(agile) { agile.isAccessible(Operation.READ) } }.toList()
            }
                    ?: emptyList()


    fun getBoardCommandPrefix(): String {
        // Joins the add command's name, in the server locale rather than the user's, to the
        // parser's board keyword with one space.
        return PredefinedCommandType.add.getName(localizer.serverLocale) + " " + getBoardPrefix()
    }
}
