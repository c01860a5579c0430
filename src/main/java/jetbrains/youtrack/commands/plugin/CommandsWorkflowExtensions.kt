/*
 * Lets workflow scripts apply a text command to an issue as a chosen user. The one-argument form
 * passes the logged-in user to the two-argument form. That form makes the user a temporary
 * principal and parses the command against a context that selects only this issue. If parsing
 * reports errors, it throws a localized error naming each bad part; otherwise it executes the
 * command. The principal is cleared in the finally block, and after that the project-change
 * listener is notified if the issue ended up in a different project.
 */
package jetbrains.youtrack.commands.plugin

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.commands.commandService
import jetbrains.youtrack.api.workflow.configuration.IssueProjectChangeListener
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiJsIgnore
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.l10n.CompositeLocalizationObject
import jetbrains.youtrack.core.l10n.IdentityLocalizationObject
import jetbrains.youtrack.core.l10n.Localization
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager

import org.apache.commons.lang.StringEscapeUtils

@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiJsIgnore
fun XdIssue.applyCommand(@ApiDoc("The command that is applied to the issue") command: String) {
    // Runs the command on behalf of whoever is currently logged in.
    applyCommand(command, xdLoggedInUser)
}

@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("""Applies a command to the issue.""")
fun XdIssue.applyCommand(
        @ApiDoc("The command that is applied to the issue.") command: String,
        @ApiDoc("Specifies the user by which the command is applied. If this parameter is not set, the command is applied on behalf of the current user.") runAs: XdUser
) {
    // The project is read before the command runs, so that a command moving the issue to another
    // project can be detected afterwards.
    val prevProject : XdProject = this.project

    try {
        principalManager.setTemporaryServerPrincipal(runAs.entity)
        val context = Context()
        // Parsing and execution see this single issue as the whole selection.
        context.selectedIssues = listOf<XdIssue>(this)
        val commandList = commandService.parse(command, context)
        if (commandList.hasErrors()) {
            val errors = CompositeLocalizationObject()
            val newLine : Localization = IdentityLocalizationObject("\n")
            // The user's text is HTML-escaped before it goes into the message. The message is this
            // header followed by one line per erroneous command, each line ending in a newline.
            errors.append(LocalizationObject("WF_Commands.Command_{0}_is_invalid", StringEscapeUtils.escapeHtml(command)))
            errors.append(newLine)
            for (c in commandList.commands.filter { c -> c.isError }) {
                errors.append(LocalizationObject("WF_Commands.Unknown_command_{0}", StringEscapeUtils.escapeHtml(c.text)))
                errors.append(newLine)
            }
            throw LocalizedLogicException(errors)
        }
        // Reached only when parsing found no errors.
        commandList.execute(false)
    } finally {
        // Clearing the principal in finally keeps it from outliving this call when the command is
        // invalid or execution throws.
        principalManager.unsetTemporaryServerPrincipal()
    }

    // This check sits outside the try, so it runs only when the command executed without throwing,
    // and it runs after the principal has been unset.
    if (prevProject != this.project) {
        val changeListener = ServiceLocator.getBean("workflowIssueProjectChangeListener") as IssueProjectChangeListener
        changeListener.projectChanged(this)
    }
}
