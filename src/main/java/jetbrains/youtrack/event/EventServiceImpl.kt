/*
 * Looks up the newest real event stored for an entity and wraps it as a SingleEvent, or returns
 * null when the entity has no such event.
 */
package jetbrains.youtrack.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventService
import jetbrains.youtrack.event.persistent.getRealEventsDirect
import jetbrains.youtrack.event.rollback.SingleEvent
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.lastOrNull
import org.springframework.stereotype.Service

@Service("eventService")
class EventServiceImpl : EventService {
    override fun getLastEvent(entity: XdEntity): Event? =
        entity.getRealEventsDirect().lastOrNull()?.let(::SingleEvent)
}
