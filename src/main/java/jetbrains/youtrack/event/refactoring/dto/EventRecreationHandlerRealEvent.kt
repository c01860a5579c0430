/*
 * Supplies one recreation stub per stored real event, copying its timestamp, author, target and
 * issue and passing the event's own entity as the last stub field, which the issue handler leaves
 * null.
 */
package jetbrains.youtrack.event.refactoring.dto

import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.event.refactoring.EventRecreationHandler
import jetbrains.youtrack.event.refactoring.EventRecreationStub
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Component

@Component("eventRecreationHandlerRealEvent")
class EventRecreationHandlerRealEvent : EventRecreationHandler {
    override val entityType get() = XdRealEvent.entityType

    override fun getStubs(): Sequence<EventRecreationStub> {
        // All real events are included, and stubs are built lazily as the sequence is read.
        return XdRealEvent.all()
                .asSequence()
                .map { event ->
                    EventRecreationStub(
                            event.timestamp,
                            event.author,
                            event.target,
                            event.issue,
                            event.entity
                    )
                }
    }
}
