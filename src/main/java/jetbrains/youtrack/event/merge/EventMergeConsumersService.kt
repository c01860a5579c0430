/*
 * Watches newly added real events and sends each one that is eligible for merging to the merge job
 * processor, together with the merge consumers that are enabled for its issue. onAfterInit
 * registers a synchronous listener on the transient changes multiplexer. For each added event,
 * that listener checks the event's marker, filters the consumers against the issue and queues the
 * work. The processor bean is fetched by name every time it is needed, not injected.
 */
package jetbrains.youtrack.event.merge

import jetbrains.charisma.event.EventMarker
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.springframework.configuration.runtime.ServiceLocatorAdapter
import jetbrains.youtrack.api.events.EventMergeConsumer
import jetbrains.youtrack.event.persistent.XdRealEvent
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.listener.addListener
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Service

@Service
class EventMergeConsumersService : ServiceLocatorAdapter() {

    @Autowired
    @Qualifier("systemApplyEventMarker")
    private lateinit var systemApplyMarker: EventMarker

    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    /**
     * Optional injection: if no EventMergeConsumer beans exist, this stays an empty list, so no
     * events are ever queued.
     */
    @Autowired(required = false)
    private var consumers: List<EventMergeConsumer> = emptyList()

    /**
     * Looked up lazily through ServiceLocator on each queue call, so this service does not hold an
     * injected reference to the processor.
     */
    private fun getEventMergingJobProcessor(): EventMergingJobProcessor {
        val name = "eventMergingJobProcessor"
        return ServiceLocator.getBean(name) as EventMergingJobProcessor
    }

    override fun onAfterInit() {
        transientChangesMultiplexer.addListener(XdRealEvent, object : XdEntityListener<XdRealEvent> {
            // Runs synchronously as each XdRealEvent is added. The marker is a byte, so the marker
            // id is narrowed with toByte before they are compared.
            override fun addedSync(added: XdRealEvent) {
                // events created by the system apply marker are not merged
                if (added.marker != systemApplyMarker.id.toByte()) {
                    val issue = added.issue
                    val activeWatchers = consumers.filter {
                        it.isEnabled(issue.entity)
                    }
                    // The issue is queued only when at least one consumer accepts it, which avoids
                    // scheduling merge work that nobody would use.
                    if (activeWatchers.isNotEmpty()) {
                        getEventMergingJobProcessor().queue(issue, added, activeWatchers)
                    }
                }
            }
        })
    }

    override fun getDependeeNames(): List<String> =
            emptyList()
}
