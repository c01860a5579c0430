package jetbrains.youtrack.agile.sprint.liveupdate

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.event.liveupdate.Subscription

/**
 * A user's live-update subscription to one sprint of a board.
 */
interface SprintSubscription : Subscription {
    val sprint: XdSprint

    /** The client sorts the board by its own order, so manual reorders are not sent. */
    val hasSorting: Boolean

    /** Whether the issue matches the search the board is shown with. */
    fun issueMatchesSearch(issue: Issue): Boolean
}
