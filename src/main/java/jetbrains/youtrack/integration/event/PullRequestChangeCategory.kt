/*
 * Event category for pull request changes, keyed by the identifier passed to
 * AbstractEventCategory. It wraps raw Xodus entities as PullRequestChange REST objects, wraps
 * events in PullRequestChangeProxyEvent and builds PullRequestChangeActivityItem activity entries.
 * Its issue container and add-entity behaviour comes from the two mixins it implements.
 */
package jetbrains.youtrack.integration.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.event.category.AddEntityCategoryMixin
import jetbrains.youtrack.event.category.IssueContainerEventCategoryMixin
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.integration.gap.vcs.PullRequestChange
import jetbrains.youtrack.integration.gap.vcs.PullRequestChangeActivityItem
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestChange
import org.springframework.stereotype.Component

@Component
@RestInternal
class PullRequestChangeCategory : AbstractEventCategory("VCS_INTEGRATION_PULL_REQUEST_CHANGE"), AddEntityCategoryMixin, IssueContainerEventCategoryMixin {
    override val targetType: String get() = XdPullRequestChange.entityType

    override fun wrapTarget(target: Entity): PullRequestChange {
        return XodusDatabase.wrap(PullRequestChange::class.java, target)
    }

    override fun createProxyEvent(e: Event): Event {
        return PullRequestChangeProxyEvent(e, this)
    }

    /**
     * The filter field does not depend on the event; each call returns a new VcsChangeFilterField.
     */
    override fun getField(e: Event): IField? {
        return VcsChangeFilterField()
    }

    override fun createActivity(e: Event): PullRequestChangeActivityItem {
        return PullRequestChangeActivityItem(e)
    }

    /**
     * Always true, so events in this category are treated as the head of their group.
     */
    override fun isGroupHead(): Boolean {
        return true
    }
}
