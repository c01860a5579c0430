package jetbrains.youtrack.agile.rest

import javax.ws.rs.NotFoundException
import javax.ws.rs.POST
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.agile.settings.Agile
import jetbrains.youtrack.agile.settings.sprintListenerContainer
import jetbrains.youtrack.agile.sprint.liveupdate.SprintSubscriptionImpl
import jetbrains.youtrack.eventSource.eventSourceBus
import jetbrains.youtrack.gaprest.db.util.findSecured
import jetbrains.youtrack.gaprest.exception.require

/**
 * Sub-resource of one agile board: takes a ticket for a live update subscription to one of its sprints, which is
 * made when the ticket's event stream connects. The backlog subscription of the board joins that ticket.
 */
class AgileSprintSubscriptionResource(val agile: Agile) : Resource<Entity> {
    @POST
    fun subscribe(value: SprintSubscriptionBean): SprintSubscriptionBean {
        value.require(SprintSubscriptionBean::sprint)
        val sprint = value.sprint!!.findSecured()
        if (sprint.xdEntity.agile != agile.xdEntity) throw NotFoundException("No sprint ${sprint.id} on the board")
        val xdSprint = sprint.xdEntity
        return SprintSubscriptionBean(sprint, eventSourceBus.createTicket { output, _ ->
            sprintListenerContainer.subscribe(SprintSubscriptionImpl(output, xdSprint))
        })
    }
}
