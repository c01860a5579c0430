package jetbrains.youtrack.eventSource

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.ws.rs.core.UriInfo

import org.springframework.stereotype.Component

/**
 * The tickets of live update subscriptions: a resource takes a ticket for the subscription it will make, and the
 * subscription is made when the event stream of that ticket connects.
 */
@Component("eventSourceBus")
class EventSourceBus {
    private val pending = ConcurrentHashMap<String, (EventOutputContainer, UriInfo) -> Unit>()
    private val connections: MutableSet<EventOutputContainer> = ConcurrentHashMap.newKeySet()

    fun createTicket(onConnect: (EventOutputContainer, UriInfo) -> Unit): String {
        val ticket = UUID.randomUUID().toString()
        pending[ticket] = onConnect
        return ticket
    }

    /**
     * Makes the subscription of the output's ticket; false when the ticket is unknown or was used already.
     */
    fun connect(output: EventOutputContainer, uriInfo: UriInfo): Boolean {
        val onConnect = pending.remove(output.id) ?: return false
        connections.add(output)
        liveUpdateLog.debug { "Ticket ${output.id} connected" }
        onConnect(output, uriInfo)
        return true
    }

    /**
     * The open event streams.
     */
    val connectionsCount: Long
        get() {
            connections.removeIf { it.isClosed }
            return connections.size.toLong()
        }
}
