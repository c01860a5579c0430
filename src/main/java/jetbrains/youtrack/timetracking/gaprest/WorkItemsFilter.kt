/*
 * Holds the filter parameters a REST client sends for work items and turns them into a
 * WorkItemsFilterData for the database layer. The client fills the fields, and toDatabaseFilter
 * then reads them. It resolves the folder, users, groups and work types to their stored entities
 * and picks between text dates and numeric bounds. The search query is parsed against the resolved
 * folder. Parsing is done by the companion's getParseResult, which turns parser errors into a
 * BadRequestException, so a bad query fails the whole conversion.
 */
package jetbrains.youtrack.timetracking.gaprest

import javax.ws.rs.BadRequestException
import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.IssueFolder
import jetbrains.charisma.persistent.parser
import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.boolean_
import jetbrains.gap.resource.metadata.long_
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.util.findSecured
import jetbrains.youtrack.gaprest.util.SingletonEntity
import jetbrains.youtrack.rest.RestParametersExtractor
import jetbrains.youtrack.rest.TimeRestParamExtractable

@RestInternal
open class WorkItemsFilter : SingletonEntity(), RestParametersExtractor, TimeRestParamExtractable {
    var folder: IssueFolder? by nullableDelegate()
    var start: Long by long_(WorkItemsFilterStartClosure2)
    var end: Long by long_(WorkItemsFilterEndClosure2)
    /**
     * When extractDate returns a value for this text, it overrides start; endDate does the same
     * for end.
     */
    var startDate: String? by string()
    var endDate: String? by string()
    var updatedStart: Long by long_(WorkItemsFilterUpdatedStartClosure2)
    var updatedEnd: Long by long_(WorkItemsFilterUpdatedEndClosure2)
    var createdStart: Long by long_(WorkItemsFilterCreatedStartClosure2)
    var createdEnd: Long by long_(WorkItemsFilterCreatedEndClosure2)

    var authors: List<User>? by nullableDelegate()
    var issueFields: List<String>? by nullableDelegate()
    var workTypes: List<WorkItemType>? by nullableDelegate()
    var withoutWorkType: Boolean by boolean()
    var sortAscending: Boolean by boolean_(WorkItemsFilterSortAscendingClosure2)

    var creators: List<User>? by nullableDelegate()
    var authorGroups: List<UserGroup>? by nullableDelegate()
    var creatorGroups: List<UserGroup>? by nullableDelegate()
    var query: String? by string()


    /**
     * Always returns true, so this method puts no restriction on any caller.
     */
    override fun canAccess(): Boolean {
        return true
    }

    fun toDatabaseFilter(): WorkItemsFilterData {
        // The folder is looked up through findSecured and cast. If the lookup yields null,
        // xdFolder is null and the query is parsed without a folder scope.
        val xdFolder = folder?.let{ folder -> (folder.findSecured() as IssueFolder?)?.xdEntity}
        val startDateLong = extractDate(startDate)
        // For example, if extractDate returns a value for startDate, that value is used and start
        // is ignored. If it returns null, including when startDate is null, the numeric start is
        // used.
        val startFilter = if(startDateLong != null) {
            startDateLong
        } else {
            start
        }
        val endDateLong = extractDate(endDate)
        val endFilter = if(endDateLong != null) {
            endDateLong
        } else {
            end
        }
        // Runs before the data object is built, so a query with parse errors throws instead of
        // returning a filter.
        var parsedQuery:IParseResult? = getParseResult(query, xdFolder)
        return WorkItemsFilterData(
                start = startFilter,
                end = endFilter,
                updatedStart = updatedStart,
                updatedEnd = updatedEnd,
                createdStart = createdStart,
                createdEnd = createdEnd,
                authors = authors?.map { User.find(it).xdEntity },
                creators = creators?.map { User.find(it).xdEntity },
                authorGroups = authorGroups?.map { UserGroup.findSecured(it).xdEntity },
                creatorGroups = creatorGroups?.map { UserGroup.findSecured(it).xdEntity },
                sortAscending = sortAscending,
                workTypes = workTypes?.map{it.findSecured().xdEntity},
                withoutWorkType = if (provides(WorkItemsFilterToDatabaseFilterClosure6)) withoutWorkType else false,
                parseResult = parsedQuery,
                folder = xdFolder,
                queryString = query)
    }

    companion object {
        /**
         * Returns null without parsing when both the query and the folder are null. Otherwise it
         * parses with the folder wrapped in a one-element list, or with null when there is no
         * folder.
         */
        internal fun getParseResult(searchQuery: String?, folder: XdIssueFolder?): IParseResult? {
            var parsedQuery: IParseResult? = null
            if (searchQuery != null || folder != null) {
                val context = Context()
                parsedQuery = parser.parse(folder?.let { listOf(it) }, searchQuery, context)
                // The errors are read again with the same context and user to build the message,
                // joined with ", ".
                if (parsedQuery.getParseErrors(context, xdLoggedInUser).isNotEmpty()) {
                    throw BadRequestException(parsedQuery.getParseErrors(context, xdLoggedInUser)?.joinToString(", ", transform = WorkItemsFilterCompanionGetParseResultClosure2))
                }
            }
            return parsedQuery
        }
    }
}
