/*
 * Sets the corrupted flag on one event identified by an id string and returns that event's debug
 * info. Any failure while loading or updating the event comes back as an "Error: …" string instead
 * of an exception.
 */
package jetbrains.youtrack.event.management

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.youtrack.core.persistent.persistentEntityStore
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.getEventDebugInfo
import jetbrains.youtrack.gaprest.transientEntityStore
import kotlinx.dnq.session
import kotlinx.dnq.toXd

internal class EventAuditMarkAsCorruptedClosure(private val eventId: String) : (TransientStoreSession) -> String {
    override fun invoke(session: TransientStoreSession): String {
        // Parsing sits outside the try, so an exception from converting the id string reaches the
        // caller rather than the error string.
        val eId = transientEntityStore.session.toEntityId(eventId)
        return try {
            val entity = persistentEntityStore.getEntity(eId)
            // The persistent entity is wrapped in the transient session and viewed as an event
            // before its flag is set.
            transientEntityStore.session.newEntity(entity).toXd<XdAbstractEvent>().run {
                corrupted = true
                getEventDebugInfo()
            }
        } catch (e: Throwable) {
            "Error: ${e.message}"
        }
    }
}
