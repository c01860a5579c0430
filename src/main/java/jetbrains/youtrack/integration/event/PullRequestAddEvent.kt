/*
 * Presents one stored pull request change as an add event on its issue. Every property is read
 * from the change on each access, so the event reflects the change's current state.
 */
package jetbrains.youtrack.integration.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractDummyEvent
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestChange
import jetbrains.youtrack.persistent.XdUndefinedUser

class PullRequestAddEvent(
    private val pullRequestChange: XdPullRequestChange,
    issue: XdIssue,
) : AbstractDummyEvent(issue.entity) {

    override val id: Long get() {
        return pullRequestChange.entityId.localId
    }

    /**
     * The activity id is the change's xdId with ".0-0" appended, so an xdId X gives "X.0-0".
     */
    override val activityId: String get() {
        return "${pullRequestChange.xdId}.0-0"
    }

    override val target: Entity get() {
        return pullRequestChange.entity
    }

    /**
     * Falls back to the fetched time when the change has no date of its own.
     */
    override val timestamp: Long get() {
        return pullRequestChange.date ?: pullRequestChange.fetched
    }

    /**
     * A change without an author is attributed to the undefined user rather than null.
     */
    override val author: XdUser get() {
        return pullRequestChange.author ?: XdUndefinedUser.get()
    }

    /**
     * Looked up by bean name on every read; the name must match the registered
     * PullRequestChangeCategory component.
     */
    override val category: EventCategory get() {
        return ServiceLocator.getBean("pullRequestChangeCategory") as EventCategory
    }
}
