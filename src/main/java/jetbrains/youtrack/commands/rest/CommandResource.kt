/*
 * Serves the "commands" REST path with three endpoints: suggestions for a partly typed command,
 * the logged-in user's recent commands, and applying a command to issues. Each POST body is
 * adapted to a CommandList, its query is parsed by commandService against an issues or projects
 * context, and the same CommandList is filled with the result and returned. Applying a command
 * resolves visibility limits, may append a comment command, rejects parse errors, checks silent
 * and runAs permissions, then executes, flushes and records the command in recentCommandsCache.
 * The injected args is read only when building suggestions.
 */
package jetbrains.youtrack.commands.rest

import javax.ws.rs.ForbiddenException
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.Context
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.UriInfo

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.asIssue
import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.charisma.persistent.security.toIssuesContext
import jetbrains.charisma.persistent.security.toProjectsContext
import jetbrains.charisma.persistent.silentApplyEventMarker
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.gap.resource.pojo.POJO
import jetbrains.gap.resource.pojo.adapt
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.commands.commandService
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.api.rest.Suggestion
import jetbrains.youtrack.commands.impl.cell.CommentCell
import jetbrains.youtrack.commands.impl.command.OneCellCommand
import jetbrains.youtrack.commands.impl.executor.AddCommentCommandExecutor
import jetbrains.youtrack.commands.recent.recentCommandsCache
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.exception.LocalizedNotFoundException
import jetbrains.youtrack.gaprest.exception.require
import jetbrains.youtrack.parser.base.SuggestItem

import org.springframework.stereotype.Component

@Component
@Path("commands")
@Produces("application/json")
class CommandResource : Resource<CommandList> {

    /**
     * Injected by JAX-RS for each request and read only by getSuggestions for the maxSuggestions
     * parameter; being lateinit, reading it before injection throws.
     */
    @Context
    private lateinit var args: UriInfo

    @POST
    @Path("assist")
    @Produces(MediaType.APPLICATION_JSON)
    @RestInternal
    fun getCommandSuggestions(entity: Entity?): Entity {
        // A missing body is rejected before the cast below, which would otherwise fail on null.
        if (entity == null) {
            throw IllegalArgumentException("Empty request body is not allowed for POST requests")
        }
        // The body must be a POJO; any other Entity fails this cast with ClassCastException.
        val commandList = (entity as POJO).adapt(CommandList::class.java)
        // A missing query is parsed as an empty string, so suggestions can still be offered for a
        // blank input.
        val query = commandList.query ?: ""
        // Projects take precedence only when folders is provided and holds at least one entry;
        // non-Project folders are dropped by the filter, and an empty folders list falls back to
        // the issues context.
        val context = if (commandList.provides(CommandList::folders)) {
            if (commandList.folders.isNotEmpty()) {
                toProjectsContext(commandList.folders.filterIsInstance<Project>())
            } else {
                toIssuesContext(commandList.issues)
            }
        } else toIssuesContext(commandList.issues)
        val parsedCommandList = commandService.parse(query, context)
        // Caret defaults to 0 when absent; it and the query are written back at the end so the
        // client sees the values that were actually used.
        val caret = if (commandList.provides(CommandList::caret)) commandList.caret else 0
        val suggestion = getSuggestions(parsedCommandList, query, caret).map { Suggestion(it) }
        commandList.fill(parsedCommandList, suggestion)
        commandList.caret = caret
        commandList.query = query
        return commandList
    }

    @GET
    @Path("recent")
    @Produces(MediaType.APPLICATION_JSON)
    @RestInternal
    fun getRecentCommands(): List<Entity> {
        // Asks the cache with an empty query and caret 0 and wraps each item for the response.
        return recentCommandsCache.getSuggestions(xdLoggedInUser, "", 0).map { RecentCommandSuggestion(it) }
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @RestPublic
    fun applyCommand(entity: Entity?): Entity {
        if (entity == null) {
            throw IllegalArgumentException("Empty request body is not allowed for POST requests")
        }
        val commandList = (entity as POJO).adapt(CommandList::class.java)
        // Only issues form the context here; folders are not consulted when applying.
        val context = toIssuesContext(commandList.issues)

        // Unlike assist, applying needs an explicit query; require throws when it is not provided.
        commandList.require(CommandList::query)

        val parsedCommandList = commandService.parse(commandList.query, context)

        // A provided visibility wins: groups and users are taken only from a
        // CommandLimitedVisibility that supplies them, otherwise each stays null. Without
        // visibility, the single permittedGroup, if provided and non-null, becomes a one-element
        // group list.
        val limitedUserGroups: List<UserGroup>?
        val limitedUsers: List<User>?

        if (commandList.provides(CommandList::visibility)) {
            val visibility = commandList.visibility
            val userGroupsSource: Collection<UserGroup>? = if (visibility is CommandLimitedVisibility && visibility.provides(CommandLimitedVisibility::permittedGroups)) visibility.permittedGroups
            else null
            val usersSource: Collection<User>? = if (visibility is CommandLimitedVisibility && visibility.provides(CommandLimitedVisibility::permittedUsers)) visibility.permittedUsers
            else null
            limitedUserGroups = userGroupsSource?.toList()
            limitedUsers = usersSource?.toList()
        } else {
            val permittedGroupsSource: UserGroup? = if (commandList.provides(CommandList::permittedGroup)) commandList.permittedGroup
            else null
            limitedUserGroups = if (permittedGroupsSource != null) listOf(permittedGroupsSource) else null
            limitedUsers = null
        }

        // Null lists stay null so the comment executor gets null, while the recent cache below
        // receives empty lists instead.
        val xdLimitedUserGroups = limitedUserGroups?.map { UserGroup.findSecured(it).xdEntity }
        val xdLimitedUsers = limitedUsers?.map { it.find().xdEntity }

        // Trimming is only for the emptiness test; the executor gets the untrimmed text. A comment
        // of "  " trims to empty and adds no comment command, and no comment is added when the
        // command deletes the issue.
        val comment = commandList.comment?.trim()
        if (comment != null && !comment.isEmpty() && !parsedCommandList.hasDeleteIssueCommand()) {
            val executor = AddCommentCommandExecutor(commandList.comment ?: "", xdLimitedUserGroups, xdLimitedUsers)
            if (commandList.provides(CommandList::usesMarkdown)) {
                executor.usesMarkdown = commandList.usesMarkdown
            }
            parsedCommandList.addCommand(OneCellCommand(parsedCommandList, CommentCell(), executor))
        }
        // Checked after the comment command is appended, so a parse error stops everything before
        // any change is executed.
        if (parsedCommandList.hasErrors()) {
            throw BadCommandException(parsedCommandList)
        }

        // Silent mode needs APPLY_COMMANDS_SILENTLY in every selected project; with no selected
        // projects, all returns true and the check passes.
        if (commandList.provides(CommandList::silent) && commandList.silent) {
            // take all related projects from issues and check apply silent permission
            val projects = context.selectedProjects
            if (!projects.all { project ->
                        security.hasPermission(
                                xdLoggedInUser,
                                Permission.APPLY_COMMANDS_SILENTLY,
                                project
                        )
                    }
            ) {
                throw ForbiddenException(
                        "You do not have permissions to ${Permission.APPLY_COMMANDS_SILENTLY.visibleName}"
                )
            }
            // The marker is removed in the finally block, so it is cleared even when the runAs
            // checks, execution or flush throw.
            silentApplyEventMarker.add()
            try {
                // runAs requires ADMIN_UPDATE_APP; a null runAs value or a user that findUser
                // cannot resolve ends in LocalizedNotFoundException.
                if (commandList.provides(CommandList::runAs)) {
                    if (!security.hasPermission(xdLoggedInUser, Permission.ADMIN_UPDATE_APP)) {
                        throw ForbiddenException(
                                "You do not have permissions to ${Permission.ADMIN_UPDATE_APP.visibleName}"
                        )
                    }
                    val runAsUser = commandList.runAs?.let { XdUser.findUser(it) }
                            ?: throw LocalizedNotFoundException(
                                    "CommandRestService.unknown_user",
                                    commandList.runAs
                            )
                    try {
                        // The temporary principal covers execute, flush and recording, and the
                        // inner finally unsets it before the silent marker is removed.
                        principalManager.setTemporaryServerPrincipal(runAsUser)
                        parsedCommandList.execute()
                        // Flushing comes before recording, so an exception from flush skips adding
                        // the command to the recent cache.
                        flush()
                        recentCommandsCache.commandExecuted(
                                xdLoggedInUser,
                                parsedCommandList.text,
                                commandList.comment,
                                xdLimitedUserGroups ?: emptyList(),
                                xdLimitedUsers ?: emptyList()
                        )
                    } finally {
                        principalManager.unsetTemporaryServerPrincipal()
                    }
                } else {
                    parsedCommandList.execute()
                    flush()
                    recentCommandsCache.commandExecuted(
                            xdLoggedInUser,
                            parsedCommandList.text,
                            commandList.comment,
                            xdLimitedUserGroups ?: emptyList(),
                            xdLimitedUsers ?: emptyList()
                    )
                }
            } finally {
                silentApplyEventMarker.remove()
            }
        } else {
            // Same runAs and execution sequence as the silent branch, without the silent event
            // marker.
            if (commandList.provides(CommandList::runAs)) {
                if (!security.hasPermission(xdLoggedInUser, Permission.ADMIN_UPDATE_APP)) {
                    throw ForbiddenException(
                            "You do not have permissions to ${Permission.ADMIN_UPDATE_APP.visibleName}"
                    )
                }
                val runAsUser = commandList.runAs?.let { XdUser.findUser(it) }
                        ?: throw LocalizedNotFoundException(
                                "CommandRestService.unknown_user",
                                commandList.runAs
                        )
                try {
                    principalManager.setTemporaryServerPrincipal(runAsUser)
                    parsedCommandList.execute()
                    flush()
                    recentCommandsCache.commandExecuted(
                            xdLoggedInUser,
                            parsedCommandList.text,
                            commandList.comment,
                            xdLimitedUserGroups ?: emptyList(),
                            xdLimitedUsers ?: emptyList()
                    )
                } finally {
                    principalManager.unsetTemporaryServerPrincipal()
                }
            } else {
                // Plain case: execute as the logged-in user, flush, then record the command text
                // and comment with the visibility lists.
                parsedCommandList.execute()
                flush()
                recentCommandsCache.commandExecuted(
                        xdLoggedInUser,
                        parsedCommandList.text,
                        commandList.comment,
                        xdLimitedUserGroups ?: emptyList(),
                        xdLimitedUsers ?: emptyList()
                )
            }
        }

        // The returned issues come from the context, not the request. If the client sent issues
        // but none are selected, this raises ForbiddenException, though execution has already
        // happened by then.
        val issues = context.selectedIssues.map { issue -> issue.asIssue }
        if (issues.isEmpty() && commandList.provides(CommandList::issues)) {
            throw ForbiddenException("No accessible issues provided")
        }
        commandList.issues = issues

        // No suggestions are attached to an apply response, so null is passed.
        commandList.fill(parsedCommandList, null)
        return commandList
    }

    private fun getSuggestions(commandList: ICommandList, query: String, caret: Int): Collection<SuggestItem> {
        // Example: ?maxSuggestions=10 gives 10, while no parameter gives 25. The limit is passed
        // only to commandService, not to the recent-command suggestions.
        val suggestionLimit = getIntParameter(args, MAX_SUGGESTIONS_PARAMETER, 25)
        // union returns a set, so an item equal to one already from the parser appears only once.
        return commandService.suggest(commandList, caret, suggestionLimit).union(
                recentCommandsCache.getSuggestions(xdLoggedInUser, query, caret)
        )
    }

    private fun getIntParameter(uriInfo: UriInfo, key: String, defaultValue: Int): Int {
        // Only the first value of a repeated parameter is used; a non-numeric value throws
        // NumberFormatException instead of falling back to the default.
        return uriInfo.queryParameters[key]?.first()?.toInt() ?: defaultValue
    }

    companion object {
        /**
         * Query parameter name read by getSuggestions to cap parser suggestions.
         */
        const val MAX_SUGGESTIONS_PARAMETER: String = "maxSuggestions"
    }

}
