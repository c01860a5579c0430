package jetbrains.youtrack.eventSource

import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Context
import javax.ws.rs.core.UriInfo
import jetbrains.charisma.persistent.loggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import org.glassfish.jersey.media.sse.EventOutput
import org.glassfish.jersey.media.sse.SseFeature
import org.springframework.stereotype.Component

/**
 * Opens the event stream of a live update ticket: the subscription that the ticket was taken for is made now and
 * writes its events, as the signed-in user may read them, to the stream.
 */
@Path("eventSource")
@Component
open class EventSourceResource : Resource<Entity> {
    @GET
    @Produces(SseFeature.SERVER_SENT_EVENTS)
    fun connect(@QueryParam("ticket") ticket: String?,
                @QueryParam("omitEventNames") omitEventNames: Boolean,
                @Context uriInfo: UriInfo): EventOutput {
        val output = EventOutputContainerImpl(ticket ?: "", loggedInUser, omitEventNames)
        if (!eventSourceBus.connect(output, uriInfo)) throw NotFoundException("No subscription for the ticket $ticket")
        return output.output
    }
}
