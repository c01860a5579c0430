package jetbrains.youtrack.agile.sprint.liveupdate

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.sprint.logic.QuerySprintLogic
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.event.liveupdate.get
import jetbrains.youtrack.event.liveupdate.issue
import jetbrains.youtrack.event.liveupdate.oldGroupsGetter
import jetbrains.youtrack.event.liveupdate.oldProjectGetter
import jetbrains.youtrack.event.liveupdate.oldUsersGetter
import jetbrains.youtrack.event.liveupdate.toTransientEntity
import jetbrains.youtrack.event.persistent.DirectDTO
import jetbrains.youtrack.event.persistent.IssueContainingDTO
import jetbrains.youtrack.event.persistent.MessageDTO
import jetbrains.youtrack.event.issue.MessageEvent
import jetbrains.youtrack.agile.sprint.ReEstimateDTO
import jetbrains.youtrack.agile.sprint.ReEstimateEvent
import jetbrains.youtrack.agile.sprint.RemoveFromSprintDTO
import jetbrains.youtrack.event.persistent.EventConsumerListener
import jetbrains.youtrack.event.persistent.PingHandler
import jetbrains.youtrack.event.issue.IssueAddOrUpdateEvent
import jetbrains.youtrack.event.issue.IssueEventType
import jetbrains.youtrack.agile.persistence.getReportedIssues
import jetbrains.youtrack.agile.sprint.RemovalEvent
import jetbrains.charisma.persistent.asIssue
import jetbrains.youtrack.gaprest.transientEntityStore
import kotlinx.dnq.toXd
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import org.springframework.stereotype.Component
import java.util.concurrent.ConcurrentHashMap

@Component
class SprintListenerContainer : EventConsumerListener {
    /**
     * The listener of each sprint (by its id) that has live-update subscribers.
     */
    val listeners = ConcurrentHashMap<EntityId, SprintEventListener>()

    /**
     * The subscriptions that the user holds to the sprints of the board.
     */
    fun getAgileSubscriptions(agile: Entity, user: TransientEntity): List<SprintSubscription> =
            listeners.values.filter { it.agile == agile }.flatMap { it.map.beginRead().get(user) ?: emptyList() }

    /**
     * Adds the subscription of its output's owner to the listener of its sprint, made on the first subscription.
     */
    fun subscribe(subscription: SprintSubscription) {
        val sprint = subscription.sprint
        listeners.computeIfAbsent(sprint.entity.id) { SprintEventListener(this, sprint.entity, sprint.agile.entity as TransientEntity) }
                .addSubscription(subscription.output.owner, subscription)
    }

    override val pingHandlers: Collection<PingHandler> get() = listeners.values

    /**
     * A changed issue goes to the subscriptions of each sprint that holds it: its card is updated, or removed for a
     * subscriber who may no longer read it; so do its re-estimate on the boards estimating with the field and the
     * messages its change left for the user who made it. An issue taken off a sprint is removed from that sprint.
     */
    override fun processPayload(payload: Any?) {
        if (payload !is DirectDTO && payload !is RemoveFromSprintDTO && payload !is ReEstimateDTO && payload !is MessageDTO) return
        val entity = issue(payload as IssueContainingDTO)
        val issue = entity.asIssue
        if (payload is RemoveFromSprintDTO) listeners[payload.target]?.writeForIssue(issue) { subscription, _ ->
            createChunk(subscription, RemovalEvent(issue, payload.matchesBacklog, IssueEventType.ISSUE_LIST_HIDE))
        }
        listeners.values.filter { it.sprint.id.toTransientEntity(transientEntityStore).toXd<XdSprint>().getReportedIssues().contains(entity.toXd<XdIssue>()) }.forEach {
            when (payload) {
                is DirectDTO -> it.writeForIssue(issue, payload.oldProjectGetter, payload.oldGroupsGetter, payload.oldUsersGetter) { subscription, hide ->
                    createChunk(subscription, if (hide) RemovalEvent(issue, eventType = IssueEventType.ISSUE_LIST_HIDE)
                            else IssueAddOrUpdateEvent(issue, IssueEventType.ISSUE_LIST_UPDATE, subscription.issueMatchesSearch(issue)))
                }
                is ReEstimateDTO -> if (it.agile.id in payload.agiles) it.writeForIssue(issue) { subscription, _ ->
                    createChunk(subscription, ReEstimateEvent(issue, payload.old, payload.new, IssueEventType.ISSUE_LIST_UPDATE, subscription.issueMatchesSearch(issue)))
                }
                is MessageDTO -> it.writeIssueMsg(issue, payload.user.toTransientEntity(transientEntityStore)) { subscription, matchesSearch ->
                    createChunk(subscription, MessageEvent(issue, payload.messages, IssueEventType.ISSUE_MESSAGE, matchesSearch))
                }
            }
        }
    }

    companion object {
        /**
         * Sprints of every board holding the project that the issue belongs to; boards failing
         * isAccessible are skipped, and with ignoreQuery a board's own query does not filter the issue.
         */
        fun getAllIssueSprints(issue: XdIssue, project: XdProject, ignoreQuery: Boolean, isAccessible: (XdAgile) -> Boolean): Sequence<XdSprint> =
                XdAgile.all().asSequence().filter { it.projects.contains(project) && isAccessible(it) }.flatMap { agile ->
                    val logic = agile.sprintLogic
                    (if (ignoreQuery && logic is QuerySprintLogic) logic.getIssueSprintsIgnoreQuery(issue) else logic.getIssueSprints(issue)).asSequence()
                }
    }
}
