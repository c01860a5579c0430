/*
 * Handles POST requests that open a live update feed of work items. The request must carry a
 * filter. An event-source ticket is created whose callback registers a WorkItemsSubscription with
 * the listener container, and the reply holds only the ticket id.
 */
package jetbrains.youtrack.timetracking.liveupdate

import javax.ws.rs.POST
import javax.ws.rs.Path

import jetbrains.exodus.database.TransientEntity
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.event.liveupdate.EntityWrapper
import jetbrains.youtrack.eventSource.eventSourceBus
import jetbrains.youtrack.gaprest.exception.require
import jetbrains.youtrack.timetracking.workTimeSettings

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Path("workItemsSubscription")
@Component
open class WorkItemsSubscriptionResource : Resource<Entity> {
    @Autowired
    lateinit var container : WorkItemsListenerContainer

    @POST
    fun updateSubscription(value: WorkItemsSubscriptionBean) : WorkItemsSubscriptionBean {
        // Rejects the request without filterData, which the !! inside the callback depends on.
        value.require(WorkItemsSubscriptionBean::filterData)

        // The callback converts the filter to its database form and wraps the work time settings
        // entity as a TransientEntity.
        val ticketId = eventSourceBus.createTicket { output, _ ->
            container.subscribe(WorkItemsSubscription(output, EntityWrapper(workTimeSettings.entity as TransientEntity), value.filterData!!.toDatabaseFilter()))
        }

        // Only the ticket id is returned; the filter is not echoed back.
        return WorkItemsSubscriptionBean(ticketId)
    }
}
