/*
 * Command executor that takes an issue out of every sprint of the board reached through its
 * BoardSprintField. It fails up front when the board's status is invalid.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.status.status
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.db.util.asIterable

class RemoveAllBoardSprintsCommandExecutor(override val field: BoardSprintField) : ICommandExecutor {

    override fun execute(issue: XdIssue) {
        if (!field.agile.status.isValid) {
            // Thrown before any sprint is touched, so an invalid board leaves the issue's sprint
            // membership unchanged.
            throw LogicException(Localization.agileBoardIsInvalid())
        }
        val logic = field.agile.sprintLogic
        // Each sprint of the board is passed in turn to the board's sprint logic, with the same
        // issue.
        for (sprint in field.agile.sprints.asIterable()) {
            logic.removeIssue(sprint, issue)
        }
    }

    override val debugDescription: String get() {
        return "remove issue from all sprints"
    }

    override val presentation: String get() {
        return localizer.localizedMsgInServerLocale(
                "RemoveAllBoardSprintsCommandExecutor.Remove_issue_from_board_{0}",
                this.field.agile.name
        )
    }

    override val isTailCommand: Boolean
        get() = false
}
