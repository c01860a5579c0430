package jetbrains.youtrack.agile.sprint.liveupdate

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.event.liveupdate.IssuesListSubscription

/**
 * A subscription to the backlog issues of a sprint's board.
 */
interface BacklogSubscription : IssuesListSubscription {
    val sprint: XdSprint

    override val projects: MutableSet<Entity>

    override val description: String get() = "Backlog subscription"
}
