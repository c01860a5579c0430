/*
 * Command executor that adds an issue to one sprint or removes it, and builds the localized HTML
 * text shown for the command.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.addIssue
import jetbrains.youtrack.agile.persistence.removeIssue
import jetbrains.youtrack.agile.persistence.status.status
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import webr.framework.function.HtmlStringUtil

open class SprintCommandExecutor(private val sprint: XdSprint, private val command: PredefinedCommandType?) : ICommandExecutor {
    override val field: IField?
        get() = null

    override fun execute(issue: XdIssue) {
        if (!sprint.agile.status.isValid) {
            throw LogicException(Localization.agileBoardIsInvalid())
        }
        // Only the remove command removes the issue. Any other command, including null, adds the
        // issue to the sprint.
        if (command == PredefinedCommandType.remove) {
            sprint.removeIssue(issue)
        } else {
            sprint.addIssue(issue)
        }
    }

    override val debugDescription: String get() {
        return sprint.name
    }

    override val presentation: String get() {
        // A null command is shown with the localized Set text.
        val commandPresentation = command?.name ?: localizer.localizedMsgInServerLocale("SprintCommandExecutor.Set")
        // On boards with sprints disabled, the text names the board rather than the sprint. Either
        // name is HTML-escaped before it is wrapped in the bold span, so the name appears as text
        // inside the span.
        return if (sprint.agile.disableSprints) {
            localizer.localizedMsgInServerLocale("SprintCommandExecutor.{0}_board_{1}", commandPresentation, "<span class=\"bold\">" + HtmlStringUtil.html(sprint.agile.name) + "</span>")
        } else {
            localizer.localizedMsgInServerLocale("SprintCommandExecutor.{0}_sprint_{1}", commandPresentation, "<span class=\"bold\">" + HtmlStringUtil.html(sprint.name) + "</span>")
        }
    }

    override val isTailCommand: Boolean
        get() = false
}
