/*
 * Fans events from an LMAX Disruptor out to the injected listeners, and runs a background thread
 * that pings their server-sent-event handlers. setListeners wraps each listener in a State
 * handler, and subscribe adds every wrapper as a parallel consumer, followed by a stage that
 * clears each event. Each State keeps the Disruptor sequence it reports, so spinWaitFor can block
 * until that listener has processed a given sequence. The ping thread starts after construction
 * unless a system property turns it off, and it is interrupted on destroy.
 */
package jetbrains.youtrack.event.persistent

import com.lmax.disruptor.EventHandler
import com.lmax.disruptor.Sequence
import com.lmax.disruptor.SequenceReportingEventHandler
import com.lmax.disruptor.dsl.Disruptor
import javax.annotation.PostConstruct
import javax.annotation.PreDestroy
import javax.ws.rs.core.MediaType
import mu.KLogging
import org.glassfish.jersey.media.sse.OutboundEvent
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("eventConsumer")
class EventConsumerImpl {
	companion object: KLogging() {
		/**
		 * 29 seconds in milliseconds, counted from the start of one ping round to the start of the
		 * next.
		 */
		val PING_TIMEOUT = 29 * 1000

		val now: Long
			get() = System.currentTimeMillis()

		val pingEvent: OutboundEvent = OutboundEvent.Builder()
				.apply {
					this.mediaType(MediaType.APPLICATION_JSON_TYPE)
					this.data(PingEvent::class.java, PingEvent)
				}
				.build()

		val namedPingEvent: OutboundEvent = OutboundEvent.Builder()
				.apply {
					this.mediaType(MediaType.APPLICATION_JSON_TYPE)
					this.name(PingEvent.eventType)
					this.data(PingEvent::class.java, PingEvent)
				}
				.build()
	}

	object PingEvent {
		val eventType = "ping"
	}

	private var listeners: List<EventConsumerListener> = listOf()

	/**
	 * Keyed by listener so spinWaitFor can find its State, and ordered by insertion so the
	 * handlers reach the Disruptor in injection order.
	 */
	private val listenerState = LinkedHashMap<EventConsumerListener, State>()

	val thread: Thread = Thread(null, {
		try {
			while (!Thread.currentThread().isInterrupted) {
				// The deadline is taken before pinging, so ping time comes off the sleep: a 4000
				// ms round sleeps 25000 ms, and a round longer than 29 s starts the next one at
				// once.
				val nextPing = now + PING_TIMEOUT
				try {
					pingAll()
				} catch (e: Exception) {
					logger.warn("can't ping all connections", e)
				}
				val wait = nextPing - now
				if (wait > 0) {
					Thread.sleep(wait)
				}
			}
		} catch (_: InterruptedException) {
			// Restores the interrupt flag after sleep cleared it, then the thread ends.
			Thread.currentThread().interrupt()
		}
	}, "SSE Ping")

	/**
	 * When no listeners exist, both collections stay empty.
	 */
	@Autowired(required = false)
	private fun setListeners(value: List<EventConsumerListener>) {
		listeners = value
		// Clearing first means a repeated injection keeps only the new listeners' states.
		listenerState.clear()
		value.forEach { listenerState[it] = State(it) }
	}

	@PostConstruct
	fun start() {
		if (!java.lang.Boolean.getBoolean("jetbrains.youtrack.event.disablePing")) {
			thread.start()
		}
	}

	@PreDestroy
	fun stop() {
		thread.interrupt()
	}

	fun spinWaitFor(listener: EventConsumerListener, sequence: Long) {
		// An unknown listener returns at once without waiting.
		listenerState[listener]?.spinWaitFor(sequence)
	}

	fun pingAll() {
		listeners.forEach {
			it.pingHandlers.forEach { handler ->
				try {
					// One failing handler must not stop the others, so every error is dropped.
					handler.handlePing()
				} catch (_: Throwable) {
					// ignore
				}
			}
		}
	}

	fun subscribe(disruptor: Disruptor<InMemoryEvent>) {
		// The clearing stage runs only after all listener handlers have passed an event, so no
		// listener is still reading the context or payload it nulls.
		disruptor.handleEventsWith(*listenerState.values.toTypedArray())
				.then(EventHandler { event, _, _ ->
					event.context = null
					event.payload = null
				})
	}

	inner class State(val listener: EventConsumerListener) : SequenceReportingEventHandler<InMemoryEvent> {
		@Volatile
		lateinit var sequence: Sequence

		override fun onEvent(event: InMemoryEvent, sequence: Long, endOfBatch: Boolean) {
			try {
				listener.onEvent(event)
			} catch (t: Throwable) {
				val context = event.context
				val domain = if (context == null) "local" else context.getInitParameter("domain") ?: "local"
				logger.warn(t) { "Exception inside of async event listener ($domain)" }
			}
		}

		override fun setSequenceCallback(sequence: Sequence) {
			// Must run before spinWaitFor, which otherwise fails on the uninitialised lateinit
			// field.
			this.sequence = sequence
		}

		fun spinWaitFor(sequence: Long) {
			// Polls every 100 ms with no timeout until the reported sequence reaches the target;
			// waiting for 10 while at 8 keeps sleeping.
			while (sequence > this.sequence.get()) {
				Thread.sleep(100)
			}
		}
	}
}
