/*
 * Serves command parsing for the command line over REST: four GET endpoints return underline
 * cells, suggestions, or both plus the valid commands, for a command typed against a set of
 * issues. Every endpoint checks for a logged-in user, resolves an optional folder, and calls
 * parse, which goes on to doParse to build a Context and hand it to commandService. The issue set
 * comes from explicit issue IDs, from a search query within a folder, or from the user's profile
 * filter folder when no folder resolves. Suggestion lists are built by getSuggests, which appends
 * the user's recent commands after a separator.
 */
package jetbrains.youtrack.rest.command

import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam

import jetbrains.charisma.parser.filter.FilterData
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.commands.commandService
import jetbrains.youtrack.api.parser.LocalizedSuggestItemSeparator
import jetbrains.youtrack.commands.recent.recentCommandsCache
import jetbrains.youtrack.commands.service.issueIdEncoder
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.persistent.IssueFolders
import jetbrains.youtrack.persistent.getProfile
import jetbrains.youtrack.rest.command.bean.JaxbCommands
import jetbrains.youtrack.rest.command.bean.JaxbUnderlineAndSuggestAndCommands
import jetbrains.youtrack.rest.search.JaxbUnderline
import jetbrains.youtrack.rest.search.JaxbUnderlineAndSuggest
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.restInternal.JaxbSuggest

import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.toXd

@Path("/command")
@Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
@Transactional
class DeprecatedCommandResource : Resource {
    /**
     * Placed between command suggestions and recent-command suggestions in every suggest response,
     * even when no recent commands match.
     */
    private val RECENT_SEPARATOR = LocalizedSuggestItemSeparator("recent_commands.description")

    /**
     * Returns suggestions for the command, parsed against the issues given by issueIds, query or folder.
     */
    @GET
    @Path("/suggest")
    fun getSuggest(@QueryParam("issueIds") issueIds: String?,
                   @QueryParam("folder") folder: String?,
                   @QueryParam("query") query: String?,
                   @QueryParam("command") command: String?,
                   @QueryParam("caret") caret: Int?,
                   @QueryParam("optionsLimit") optionsLimit: Int?,
                   @QueryParam("noIssuesContext") noIssuesContext: Boolean): JaxbSuggest {
        IsLoggedInSecurityConstraint.check()
        // If no folder is found, folderEntity?.entity is null, so parse uses the user's profile
        // filter folder instead.
        val folderEntity = IssueFolders.findById(folder)
        val commandList = parse(folderEntity?.entity, query, issueIds, command, noIssuesContext)
        return getSuggests(commandList, command, caret, optionsLimit)
    }

    /**
     * Returns the parsed cells of the command, parsed against the issues given by issueIds, query or folder.
     */
    @GET
    @Path("/underline")
    fun getUnderline(@QueryParam("issueIds") issueIds: String?,
                     @QueryParam("folder") folder: String?,
                     @QueryParam("query") query: String?,
                     @QueryParam("command") command: String?,
                     @QueryParam("noIssuesContext") noIssuesContext: Boolean): JaxbUnderline {
        IsLoggedInSecurityConstraint.check()

        val folderEntity = IssueFolders.findById(folder)
        val commandList = parse(folderEntity?.entity, query, issueIds, command, noIssuesContext)
        // A null command is echoed as an empty string, while the cells come from parsing the
        // command as passed.
        return JaxbUnderline(command ?: "", commandList.cells)
    }

    /**
     * Combines /command/underline and /command/suggest in one response.
     */
    @GET
    @Path("/underlineAndSuggest")
    fun getUnderlineAndSuggest(@QueryParam("issueIds") issueIds: String?,
                               @QueryParam("folder") folder: String?,
                               @QueryParam("query") query: String?,
                               @QueryParam("command") command: String?,
                               @QueryParam("caret") caret: Int?,
                               @QueryParam("optionsLimit") optionsLimit: Int?,
                               @QueryParam("noIssuesContext") noIssuesContext: Boolean): JaxbUnderlineAndSuggest {
        IsLoggedInSecurityConstraint.check()

        val folderEntity = IssueFolders.findById(folder)
        val commandList = parse(folderEntity?.entity, query, issueIds, command, noIssuesContext)

        // Parses once and reuses the same command list for both halves, so underline and
        // suggestions always agree.
        return JaxbUnderlineAndSuggest(JaxbUnderline(command ?: "", commandList.cells), getSuggests(commandList, command, caret, optionsLimit))
    }

    /**
     * Returns underline, suggestions and the valid commands; folder is resolved as a readable project.
     */
    @GET
    @Path("/underlineAndSuggestAndCommands")
    fun getUnderlineAndSuggestAndCommands(@QueryParam("issueIds") issueIds: String?,
                                          @QueryParam("folder") folder: String?,
                                          @QueryParam("query") query: String?,
                                          @QueryParam("command") command: String?,
                                          @QueryParam("caret") caret: Int?,
                                          @QueryParam("optionsLimit") optionsLimit: Int?,
                                          @QueryParam("noIssuesContext") noIssuesContext: Boolean): JaxbUnderlineAndSuggestAndCommands {
        IsLoggedInSecurityConstraint.check()
        // Unlike the other endpoints, the folder must resolve as a readable project; a folder that
        // does not leaves context null, and parse then falls back to the profile filter folder.
        var context: Entity? = null
        if (folder != null) {
            context = IssueFolders.findReadableProject(folder)?.entity
        }
        val commandList = parse(context, query, issueIds, command, noIssuesContext)

        return JaxbUnderlineAndSuggestAndCommands(JaxbUnderline(command ?: "", commandList.cells), getSuggests(commandList, command, caret, optionsLimit), JaxbCommands(commandList.validCommands))
    }

    /**
     * Fills in a missing folder from the logged-in user's profile before parsing, so a request
     * with no folder or an unknown one is scoped by that saved filter.
     */
    private fun parse(folder: Entity?, query: String?, issueIds: String?, command: String?, noIssuesContext: Boolean): ICommandList {
        var folderEntity = folder
        if (folderEntity == null) {
            folderEntity = xdLoggedInUser.getProfile().filterFolder?.entity
        }
        return doParse(folderEntity, query, issueIds, command, noIssuesContext)
    }

    /**
     * Chooses what the command applies to: selected issues by default, or only the folder's
     * projects when noIssuesContext is true.
     */
    private fun doParse(folder: Entity?, query: String?, issueIds: String?, command: String?, noIssuesContext: Boolean): ICommandList {
        val context = Context()

        if (!noIssuesContext) {
            // Issue IDs are used only when the query is null or empty; if both are given, the
            // query wins and the IDs are ignored.
            if (query.isNullOrEmpty() && issueIds != null && !issueIds.isEmpty()) {
                context.selectedIssues = issueIdEncoder.toIssues(issueIds).asQuery(XdIssue).asIterable()
            } else {
                // Runs the query within the folder for the logged-in user; a null query still goes
                // through FilterData with the folder.
                val filterData = FilterData.create(query, folder?.toXd(), xdLoggedInUser)
                context.selectedIssues = filterData.getIssues(true, false, false).asIterable()
            }
        } else if (folder != null) {
            // With noIssuesContext and no folder at all, the context has neither issues nor
            // projects.
            context.selectedProjects = folder.toXd<XdIssueFolder>().queryProjects.asIterable()
        }

        return commandService.parse(command, context)
    }

    private fun getSuggests(commandList: ICommandList, command: String?, caret: Int?, optionsLimit: Int?): JaxbSuggest {
        // Defaults: a null command becomes "", the caret goes to the end of the command, and the
        // limit is 15. For example, command "for me" with no caret gives caret 6.
        return getSuggests(commandList, command.orEmpty(), caret ?: command?.length ?: 0, optionsLimit ?: 15)
    }

    private fun getSuggests(commandList: ICommandList, command: String, caret: Int, limit: Int): JaxbSuggest {
        val recentCommands = recentCommandsCache.getSuggestions(xdLoggedInUser, command, caret)
        // Command suggestions come first, then the separator, then recent commands matching the
        // same command text and caret.
        val suggestItems = commandService.suggest(commandList, caret, limit) + RECENT_SEPARATOR + recentCommands
        return JaxbSuggest(command, caret, suggestItems)
    }
}
