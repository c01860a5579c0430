/*
 * Holds the conditions of a work item list and checks stored work items against them.
 * filterWithSecurity passes every stored work item through matches. That checks the project
 * settings and read access first, then matchesIgnoreIssue for the item's own ranges, type and
 * users, and last the parsed issue query within the folder. Run assertValid before filtering,
 * because a reversed range is an empty Kotlin range and silently matches nothing.
 */
package jetbrains.youtrack.timetracking.gaprest

import javax.ws.rs.BadRequestException
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.isAccessible
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings
import kotlinx.dnq.query.asSequence

/**
 * The conditions a work item list is filtered by: date, update and creation ranges (bounds
 * included), work types, authors and creators (users or members of groups), and the issue query
 * parsed within the folder.
 */
class WorkItemsFilterData(
        val start: Long,
        val end: Long,
        val updatedStart: Long,
        val updatedEnd: Long,
        val createdStart: Long,
        val createdEnd: Long,
        val workTypes: List<XdWorkItemType>?,
        val withoutWorkType: Boolean,
        val authors: List<XdUser>?,
        val creators: List<XdUser>?,
        val authorGroups: List<XdUserGroup>?,
        val creatorGroups: List<XdUserGroup>?,
        val sortAscending: Boolean?,
        val parseResult: IParseResult?,
        val folder: XdIssueFolder?,
        val queryString: String?) {

    companion object {
        /**
         * No conditions: every range spans 0 to Long.MAX_VALUE - 1, all lists and the query are
         * null, and sortAscending false means newest first.
         */
        val EMPTY = WorkItemsFilterData(0, Long.MAX_VALUE - 1, 0, Long.MAX_VALUE - 1, 0, Long.MAX_VALUE - 1,
                null, false, null, null, null, null, false, null, null, null)
    }

    /**
     * Returns the filter itself so calls can be chained, and equal bounds pass: start = end = 5
     * keeps only items dated exactly 5.
     */
    fun assertValid(): WorkItemsFilterData {
        if (start > end || updatedStart > updatedEnd || createdStart > createdEnd) {
            throw BadRequestException("The start of a range must not be after its end")
        }
        return this
    }

    /**
     * The work items the logged-in user may read that match this filter, ordered by date.
     */
    fun filterWithSecurity(): Sequence<XdIssueWorkItem> {
        // Every work item is checked in memory, and sorting consumes the whole sequence before the
        // first item comes out.
        val me = xdLoggedInUser
        val items = XdIssueWorkItem.all().asSequence().filter { matches(it, me) }
        // A null sortAscending sorts like false, with the newest items first.
        return if (sortAscending == true) items.sortedBy { it.date } else items.sortedByDescending { it.date }
    }

    fun matches(workItem: XdIssueWorkItem, me: XdUser): Boolean {
        val issue = workItem.issue
        // The issue query runs only for items that pass these checks.
        if (!issue.project.timeTrackingSettings.enabled || !workItem.isAccessible(Operation.READ, me) ||
                !issue.isAccessible(Operation.READ, me) || !matchesIgnoreIssue(workItem)) {
            return false
        }
        // With no parsed query, every item that passed the checks above matches.
        val parseResult = parseResult ?: return true
        val ctx = Context()
        // A new context is made for each item, and without a folder the query runs with no context
        // folder.
        folder?.let { ctx.setContextFolder(listOf(it)) }
        return parseResult.matchesIssue(issue, ctx, me)
    }

    /**
     * Checks the conditions on the work item itself, leaving out the issue query.
     */
    fun matchesIgnoreIssue(workItem: XdIssueWorkItem): Boolean {
        // An item that was never updated counts as updated at its creation time.
        val updated = workItem.updated ?: workItem.created
        // Every range includes both of its bounds.
        return workItem.date in start..end &&
                updated in updatedStart..updatedEnd &&
                workItem.created in createdStart..createdEnd &&
                matchesType(workItem.type) &&
                matchesUser(workItem.author, authors, authorGroups) &&
                matchesUser(workItem.creator, creators, creatorGroups)
    }

    private fun matchesType(type: XdWorkItemType?): Boolean {
        // With no type list and withoutWorkType false, the type is ignored.
        if (workTypes.isNullOrEmpty() && !withoutWorkType) {
            return true
        }
        // Untyped items match only when withoutWorkType is set, and typed items only when listed:
        // withoutWorkType true with an empty list keeps only untyped items.
        return if (type == null) withoutWorkType else workTypes?.contains(type) == true
    }

    private fun matchesUser(user: XdUser, users: List<XdUser>?, groups: List<XdUserGroup>?): Boolean {
        // With no users and no groups given, any user matches.
        if (users.isNullOrEmpty() && groups.isNullOrEmpty()) {
            return true
        }
        // A user matches when listed directly or when a member of any listed group.
        return users?.contains(user) == true || groups?.any { user.isInGroup(it) } == true
    }
}
