/*
 * Moves the committers reference of changes processors from one user group to another when groups
 * are merged or deleted. It also reports whether a group is still used by any processor. Deletion
 * is treated as a merge into the successor group.
 */
package jetbrains.youtrack.integration.vcs.plugin

import jetbrains.youtrack.api.user.UserGroupMergeHandler
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Component

@Component
class VcsHostingProcessorsUserGroupMergeHandler : UserGroupMergeHandler {
    override fun groupMerged(from: XdUserGroup, to: XdUserGroup) {
        // The query is copied to a list before reassigning committers, so the loop does not
        // iterate a live query filtered on the field it changes.
        getRelevantProcessors(from).toList().forEach { it.committers = to }
    }

    private fun getRelevantProcessors(relevantProcessors: XdUserGroup): XdQuery<XdVcsHostingChangesProcessor> =
        XdVcsHostingChangesProcessor
            .query(XdVcsHostingChangesProcessor::committers eq relevantProcessors)


    override fun groupDeleted(deleted: XdUserGroup, successor: XdUserGroup) {
        groupMerged(deleted, successor)
    }

    /**
     * True when at least one processor has this group as its committers.
     */
    override fun hasUsages(group: XdUserGroup): Boolean = getRelevantProcessors(group).isNotEmpty()
}
