package jetbrains.youtrack.agile.sprint.liveupdate

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.eventSource.EventOutputContainer

/**
 * A user's subscription to a sprint of a board shown without a search or a sorting of its own: every issue matches.
 */
class SprintSubscriptionImpl(override val output: EventOutputContainer, override val sprint: XdSprint) : SprintSubscription {
    override val hasSorting: Boolean
        get() = false

    override fun issueMatchesSearch(issue: Issue): Boolean = true
}
