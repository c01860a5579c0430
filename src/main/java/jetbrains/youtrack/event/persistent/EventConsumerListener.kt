/*
 * Gives async event listeners a shared way to handle events and build server-sent chunks. onEvent
 * drops events that have no context or no bean container, and otherwise runs the abstract
 * processPayload inside gapTransactionalInScope on that container. It records how long opening the
 * transaction and handling took. createChunk turns a typed event into a JSON outbound event.
 */
package jetbrains.youtrack.event.persistent

import javax.ws.rs.core.MediaType
import jetbrains.charisma.maintenance.Timings
import jetbrains.charisma.persistent.gapTransactionalInScope
import jetbrains.youtrack.event.liveupdate.Subscription
import jetbrains.youtrack.event.liveupdate.get
import jetbrains.youtrack.event.liveupdate.getDomain
import jetbrains.youtrack.eventSource.liveUpdateLog
import org.glassfish.jersey.media.sse.OutboundEvent
import webr.framework.controller.WebLocalScope

interface EventConsumerListener {

	val pingHandlers: Collection<PingHandler>

	fun onEvent(event: InMemoryEvent) {
		val context = event.context

		when (context) {
			null -> {
				liveUpdateLog.debug { "Context is null" }
				return
			}
		}

		// The container is found per context, so an event whose domain has no container is logged
		// and skipped.
		val beanContainer = WebLocalScope.CONTAINER_HOLDER[context]
		when (beanContainer) {
			null -> {
				liveUpdateLog.debug { "Bean container not found for domain ${getDomain(context)}" }
				return
			}
		}

		val payload = event.payload
		liveUpdateLog.debug {
			// A null payload logs as "???" and is still passed to processPayload.
			val type = payload?.javaClass?.simpleName ?: "???"
			"Handle live update event $type for domain ${getDomain(context)}"
		}

		val timings = Timings()
		beanContainer.gapTransactionalInScope {
			// The first checkpoint marks entry into the transactional block, and the second comes
			// after processPayload; both are read back in the final debug line.
			timings.checkpoint("txn")
			processPayload(payload)
			timings.checkpoint("handle")
		}
		liveUpdateLog.debug { "Done, txn open: ${timings["txn"]}, handle: ${timings["handle"]}" }
	}

	fun processPayload(payload: Any?)

	fun createChunk(subscription: Subscription, event: ITypedEvent): OutboundEvent {
		val builder = OutboundEvent.Builder()
        builder.mediaType(MediaType.APPLICATION_JSON_TYPE)
        // When the subscription omits event names, clients get unnamed events.
        if (!subscription.output.omitEventNames) builder.name(event.eventType)
        // The event's runtime class drives serialization, so subclass fields are included.
        builder.data(event.javaClass, event)
		return builder.build()
	}
}
