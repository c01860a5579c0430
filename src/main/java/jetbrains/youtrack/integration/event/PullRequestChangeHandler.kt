/*
 * Tracks changes to pull request change entities for the issue event history. It supplies the
 * lifecycle checks, the properties and links whose edits produce no event, and the issue of the
 * parent pull request as the event container. Changes on draft issues are ignored. The creation
 * time is written into fetched, and in strict mode an event with an undefined author is an error.
 */
package jetbrains.youtrack.integration.event

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.AbstractIssueChangeHandler
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.getEventDebugInfo
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestChange
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Component

@Component
class PullRequestChangeHandler : AbstractIssueChangeHandler<XdPullRequestChange>() {
    companion object {
        /**
         * Edits to these properties and links are left out of change tracking.
         */
        private val IGNORED_PROPERTIES = setOf("authorName", "fetched", "date")
        private val IGNORED_LINKS = setOf("parent", "author", "noUserReason", "noHubUserReason", "state")
    }

    override fun isNew(target: XdPullRequestChange): Boolean {
        return target.isNew
    }

    override fun isAlive(target: XdPullRequestChange): Boolean {
        return !isDeleted(target)
    }

    override fun isDeleted(target: XdPullRequestChange): Boolean {
        return target.isRemoved
    }

    /**
     * Changes whose issue is still a draft produce no events.
     */
    override fun isIgnored(target: XdPullRequestChange): Boolean {
        return target.parent.issue.isDraft
    }

    override val ignoredProps: Set<String>
        get() = IGNORED_PROPERTIES

    override val ignoredLinks: Set<String>
        get() = IGNORED_LINKS

    /**
     * The creation time is kept in fetched; createdBy is not stored.
     */
    override fun setCreationTime(target: XdPullRequestChange, createdBy: XdUser, created: Long) {
        target.fetched = created
    }

    override val targetEntityType: String get() = XdPullRequestChange.entityType

    override fun getEventContainer(target: XdPullRequestChange): XdEntity? {
        return target.parent.issue
    }

    /**
     * Outside strict mode an event with an undefined author is accepted silently.
     */
    override fun onUndefinedAuthorEvent(event: XdAbstractEvent) {
        if (strictMode) {
            throw RuntimeException("Created $targetEntityType event " + getEventDebugInfo(event) + " with undefined author")
        }
    }
}
