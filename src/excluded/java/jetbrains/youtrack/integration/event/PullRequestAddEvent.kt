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

    /**
     * Uses the change's local entity id, so an event id is unique only within the pull request
     * change type.
     */
    override fun getId(): Long {
        return pullRequestChange.entityId.localId
    }

    override fun getActivityId(): String {
        // Appends a fixed suffix to the entity id, so each change yields exactly one activity id.
        return "${pullRequestChange.xdId}.0-0"
    }

    override fun getTarget(): Entity {
        return pullRequestChange.entity
    }

    override fun getTimestamp(): Long {
        // Prefers the pull request's own date and falls back to the fetch time when it is null.
        return pullRequestChange.date ?: pullRequestChange.fetched
    }

    override fun getAuthor(): XdUser {
        // A change without a known author is reported under the undefined user, so an author is
        // never null.
        return pullRequestChange.author ?: XdUndefinedUser.get()
    }

    override fun getCategory(): EventCategory {
        return ServiceLocator.getBean("pullRequestChangeCategory") as EventCategory
    }
}
