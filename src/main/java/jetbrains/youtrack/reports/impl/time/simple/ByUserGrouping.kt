/*
 * Groups work items by author id, one line per author, with line estimation turned off. Before
 * grouping, the item list can be padded so that every given work author with no logged work still
 * gets a line. Each such author gets a zero-duration item that carries only their display data.
 */
package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.charisma.ring.ringDataStore
import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.impl.time.IssueMeta
import jetbrains.youtrack.reports.impl.time.LoggedWorkItem

internal object ByUserGrouping : LineGrouping {

    override val id: String = "user"
    override val hasLineEstimation = false

    override fun newLine(groupName: String, item: LoggedWorkItem, issueMeta: IssueMeta?): TimeReportLineView =
            TimeReportLineView(
                    name = null,
                    description = item.authorName,
                    userVisibleName = item.authorName,
                    userAvatarUrl = item.avatarUrl,
                    userId = getAuthorIdIfAccessible(item),
                    groupName = groupName
            )

    /**
     * Author ids here must match the ids built for padding items below, or a padded author would
     * form a separate line.
     */
    override fun keyOf(item: LoggedWorkItem) = item.authorId

    override fun List<LoggedWorkItem>.addEmptyWorkItemsIfRequired(
        workAuthors: Sequence<XdUser>
    ): List<LoggedWorkItem> {
        // Collects author ids into a set so each membership check below is a hash lookup rather
        // than a scan of the list.
        val authorsWithLoggedWorkItems = this.map { it.authorId }.toSet()
        val authorsWithNoLoggedWork = workAuthors.filter {
            // A user counts as having work when their Ring id, or their xdId when no Ring id is
            // found, appears among the item author ids.
            !authorsWithLoggedWorkItems.contains(ringDataStore.getUserRingId(it) ?: it.xdId)
        }
        // Authors without logged work still get a line, backed by an empty work item
        return this + authorsWithNoLoggedWork.map { user ->
            LoggedWorkItem(
                    workItemId = "",
                    issueId = "",
                    totalSpentTime = null,
                    duration = 0,
                    description = "",
                    estimation = 0,
                    authorLogin = userAnonymizationService.getLoginOrAnonymize(user),
                    authorName = userAnonymizationService.getFullNameOrAnonymize(user),
                    authorId = if (!userAnonymizationService.shouldAnonymize(user)) ringDataStore.getUserRingId(user) ?: user.xdId else user.xdId,
                    avatarUrl = userAnonymizationService.getAvatarUrlOrAnonymize(user),
                    issueSummary = null
            )
        }
    }
}
