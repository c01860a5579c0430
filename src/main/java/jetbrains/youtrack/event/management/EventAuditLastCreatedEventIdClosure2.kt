/*
 * Returns the last real event's entity id as text, or "null" when there are no events.
 */
package jetbrains.youtrack.event.management

import jetbrains.youtrack.event.persistent.XdRealEvent
import kotlinx.dnq.query.lastOrNull

internal object EventAuditLastCreatedEventIdClosure2 : () -> String {
    override fun invoke(): String {
        val lastEvent = XdRealEvent.all().lastOrNull()
        return lastEvent?.entityId.toString()
    }
}
