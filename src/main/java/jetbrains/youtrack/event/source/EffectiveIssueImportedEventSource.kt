/*
 * Event source for imported issue history, registered as a Spring component and backed by
 * XdImportedEvent entities whose container is an issue.
 */
package jetbrains.youtrack.event.source

import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.event.persistent.getEventSequenceType
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component
class EffectiveIssueImportedEventSource : EffectiveIssueModifyEventSource<XdEntityType<out XdImportedEvent>>() {

    companion object {
        const val TYPE = "EffectiveIssueImportedHistory"
        private const val ID = "EIH"
    }

    override val ordinal: Int = 10250

    override val type: String = TYPE

    override val sourceId: String = ID

    override val xdEventType = XdImportedEvent.Companion

    /**
     * Matches only selectors flagged as imported. With no container, it matches when any imported
     * event exists at all. With an issue container, it matches when that entity has an event
     * sequence type.
     */
    override fun matchImported(selector: EventSelector): Boolean {
        val container = selector.container
        return when {
            selector.imported.not() -> false
            container == null -> XdImportedEvent.all().firstOrNull() != null
            container.type == containerType -> container.toXd<XdEntity>().getEventSequenceType() != null
            else -> false
        }
    }
}
