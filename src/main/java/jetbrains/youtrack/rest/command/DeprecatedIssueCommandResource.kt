/*
 * Executes commands on a single issue and returns command-line suggestions for it, over REST. Both
 * execute endpoints and the intellisense endpoint require a logged-in user who is not a guest and
 * who can read the issue. When runAs is given, an administrator permission is checked, and the
 * work runs under that user as a temporary server principal that is always unset in a finally
 * block. Command failures reported as LocalizedLogicException become bad-request responses.
 * Suggestions come from suggestCommand, which parses the command against just this issue and adds
 * recent commands and style ranges.
 */
package jetbrains.youtrack.rest.command

import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Response

import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.provider.exception.BadRequestException
import jetbrains.mps.webr.rpc.rest.provider.exception.ForbiddenException
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.mps.webr.rpc.rest.runtime.Transformer
import jetbrains.youtrack.api.commands.commandService
import jetbrains.youtrack.api.parser.LocalizedSuggestItemSeparator
import jetbrains.youtrack.commands.recent.recentCommandsCache
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.parser.base.StyleRange
import jetbrains.youtrack.rest.assertExist
import jetbrains.youtrack.rest.createSecurityErrorMessage
import jetbrains.youtrack.rest.command.bean.IntelliSense
import jetbrains.youtrack.rest.command.bean.TokenStyleUtil
import jetbrains.youtrack.rest.group.getGroupByName
import jetbrains.youtrack.rest.issue.checkAccess
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.rest.security.IsNotGuestSecurityConstraint

import jetbrains.charisma.persistent.xdLoggedInUser

@Path("/issue")
@Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
@Transactional
class DeprecatedIssueCommandResource : Resource {
    /**
     * Prefixes the recent-commands part of every intellisense response, even when that part is
     * empty.
     */
    private val RECENT_SEPARATOR = LocalizedSuggestItemSeparator("recent_commands.description")

    /**
     * Executes a command on the issue. A comment can be added with the 'comment' property and a user group
     * can be passed with the 'group' property.

     * @required issue, command
     * *
     * @optional group
     * *
     * @return Success response if command was successfully applied. Response with status code 200
     */
    @POST
    @Path("/execute/{issue}")
    fun post_ExecuteIssue(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue,
                          @QueryParam("command") command: String?,
                          @QueryParam("comment") comment: String?,
                          @QueryParam("group") group: String?,
                          @QueryParam("disableNotifications") disableNotifications: Boolean?): String {
        IsLoggedInSecurityConstraint.check()
        IsNotGuestSecurityConstraint.check()

        // Only read access is checked here; any further rights are left to commandService.execute.
        issue.checkAccess(Operation.READ)

        // A comment without a command is run as the "comment" command; with neither, null is
        // passed on.
        val adoptedCommand = command ?: if (comment != null) "comment" else null
        try {
            val ug = group?.let { getGroupByName(it) }
            commandService.execute(issue, adoptedCommand, comment, ug, disableNotifications ?: false)
        } catch (e: LocalizedLogicException) {
            // Line breaks are stripped from the localized message so it fits a single-line error
            // response.
            throw BadRequestException(e.localizedMessage.replace("\n".toRegex(), ""))
        }

        return "Command applied: $command"
    }

    /**
     * Executes a command on the issue. A comment can be added with the 'comment' property and a user group
     * can be passed with the 'group' property. In case when admin user wants to execute
     * command on behalf of another user 'runAs' property can be setup.

     * @required issue, command
     * *
     * @optional group, runAs
     * *
     * @return Success response if command was successfully applied. Response with status code 200
     */
    @POST
    @Path("/{issue}/execute")
    fun post_IssueExecute(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue,
                          @QueryParam("command") command: String?,
                          @QueryParam("comment") comment: String?,
                          @QueryParam("group") group: String?,
                          @QueryParam("disableNotifications") disableNotifications: Boolean?,
                          @QueryParam("runAs") runAsUser: String?): Response {
        IsLoggedInSecurityConstraint.check()
        IsNotGuestSecurityConstraint.check()

        issue.checkAccess(Operation.READ)

        // The try also covers group lookup and the runAs checks, but only LocalizedLogicException
        // is turned into a bad request; ForbiddenException and other errors pass through.
        try {
            val ug = group?.let { getGroupByName(it) }
            val finalCommand = command ?: if (comment != null) "comment" else null

            // Running as another user requires ADMIN_UPDATE_APP, checked against the real
            // logged-in user. An empty runAs counts as absent.
            if (!runAsUser.isNullOrEmpty()) {
                if (!xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)) {
                    throw ForbiddenException(createSecurityErrorMessage(Permission.ADMIN_UPDATE_APP))
                }

                val asUser = XdUser.findUser(runAsUser)
                assertExist("No such user", asUser, "User", true)
                // assertExist is called with the lookup result before this dereference.
                val userEntity = asUser!!.entity

                val manager = principalManager
                try {
                    // Set and unset are paired in try/finally, so a failing command never leaves
                    // the temporary principal in place for later work.
                    manager.setTemporaryServerPrincipal(userEntity)

                    commandService.execute(issue, finalCommand, comment, ug, disableNotifications ?: false)
                } finally {
                    manager.unsetTemporaryServerPrincipal()
                }
            } else {
                commandService.execute(issue, finalCommand, comment, ug, disableNotifications ?: false)
            }
        } catch (e: LocalizedLogicException) {
            throw BadRequestException(e.localizedMessage.replace("\n".toRegex(), ""))
        }

        return Response.ok().build()
    }

    /**
     * Returns suggestions and token style ranges for a command on one issue, optionally as another
     * user. Issue read access is checked for the logged-in user, not the runAs user.
     */
    @GET
    @Path("/{issue}/execute/intellisense")
    fun get_IssueExecuteIntellisense(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue,
                                     @QueryParam("command") command: String?,
                                     @QueryParam("runAs") runAsUser: String?,
                                     @QueryParam("caret") caret: Int?,
                                     @QueryParam("optionsLimit") optionsLimit: Int?): IntelliSense {
        IsLoggedInSecurityConstraint.check()
        IsNotGuestSecurityConstraint.check()

        issue.checkAccess(Operation.READ)

        if (!runAsUser.isNullOrEmpty()) {
            // Suggestions only read data, so ADMIN_READ_APP is enough here, unlike
            // ADMIN_UPDATE_APP for execution.
            if (!xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)) {
                throw ForbiddenException(createSecurityErrorMessage(Permission.ADMIN_READ_APP))
            }

            val asUser = XdUser.findUser(runAsUser)
            assertExist("No such user", asUser, "User", true)
            val userEntity = asUser!!.entity

            val manager = principalManager
            try {
                manager.setTemporaryServerPrincipal(userEntity)
                // The result is computed before the finally block runs, so suggestions are built
                // while the temporary principal is still set.
                return suggestCommand(issue, command, caret, optionsLimit)
            } finally {
                manager.unsetTemporaryServerPrincipal()
            }
        }
        return suggestCommand(issue, command, caret, optionsLimit)
    }

    private fun suggestCommand(issue: XdIssue, command: String?, caret: Int?, optionsLimit: Int?): IntelliSense {
        // A null command becomes a single space, and the caret then defaults to 0, not 1, because
        // it is taken from the original null command. A command "fix" with no caret gives caret 3.
        // The limit defaults to 15.
        return suggestCommand(issue, command ?: " ", caret ?: command?.length ?: 0, optionsLimit ?: 15)
    }

    private fun suggestCommand(issue: XdIssue, command: String, caret: Int, optionsLimit: Int): IntelliSense {
        val context = Context()
        // The command is parsed against this one issue only.
        context.selectedIssues = listOf(issue)
        val commandList = commandService.parse(command, context)
        val items = commandService.suggest(commandList, caret, optionsLimit)
        // Recent commands are looked up for xdLoggedInUser, which under runAs is read while the
        // temporary principal is set.
        val recent = recentCommandsCache.getSuggestions(xdLoggedInUser, command, caret)

        // Each parsed cell becomes a style range of start and length. A cell from 4 to 9 gives
        // start 4, length 5.
        val ranges = commandList.cells.map { StyleRange(it.start, it.end - it.start, TokenStyleUtil.getStyle(it), null) }

        // The separator is placed at the head of the recent list, kept apart from the command
        // suggestions.
        return IntelliSense(items, listOf(RECENT_SEPARATOR) + recent, ranges)
    }
}
