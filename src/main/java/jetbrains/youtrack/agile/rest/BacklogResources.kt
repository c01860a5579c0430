package jetbrains.youtrack.agile.rest

import javax.ws.rs.POST

import jetbrains.charisma.persistent.issue.IssueNode
import jetbrains.charisma.persistent.loggedInUser
import jetbrains.youtrack.agile.settings.Agile
import jetbrains.youtrack.agile.settings.sprintListenerContainer
import jetbrains.youtrack.agile.sprint.liveupdate.SprintSubscription

/**
 * The backlog of the board as a tree of issues and subtasks.
 */
fun AgileBacklogTreeResource(agile: Agile) = SubscribingBacklogTreeResource(agile, false)

/**
 * The backlog of the board as a flat list of issues.
 */
fun FlatBacklogResource(agile: Agile) = SubscribingBacklogTreeResource(agile, true)

/**
 * The backlog of a board that has none: no issues.
 */
class NullBacklogResource : BacklogTreeResource {
    @POST
    override fun getTree(ignored: Iterable<IssueNode>): Iterable<IssueNode>? = emptyList()
}

/**
 * The newest sprint subscription of the logged-in user on the board; null without one.
 */
val Agile.currentSubscription: SprintSubscription?
    get() = sprintListenerContainer.getAgileSubscriptions(entity, loggedInUser).lastOrNull()
