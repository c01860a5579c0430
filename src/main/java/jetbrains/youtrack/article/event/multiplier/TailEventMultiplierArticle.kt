/*
 * Builds the tail of reversed events for an article from a history snapshot of its properties.
 * Spring registers it as a component, and it is matched to articles by their entity type. When the
 * snapshot holds a description, a modify-property event carrying that value is yielded first. A
 * non-property event for the source event is always yielded last.
 */
package jetbrains.youtrack.article.event.multiplier

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.NonPropertyEvent
import jetbrains.youtrack.event.rollback.TailEventMultiplier
import jetbrains.youtrack.event.rollback.snapshot.EntityLinkHistorySnapshot
import jetbrains.youtrack.event.rollback.snapshot.EntityPropertiesHistorySnapshot
import jetbrains.youtrack.event.rollback.toPropertyInMemoryEvent
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Component

@Component
class TailEventMultiplierArticle : TailEventMultiplier {
    override val targetEntityType by lazy { XdArticle.entityType }

    override fun toReversedMultipliedEvents(xdEvent: XdAbstractEvent, propertiesSnapshot: EntityPropertiesHistorySnapshot, optionalLinkSnapshot: EntityLinkHistorySnapshot?, target: Entity): Sequence<Event> = sequence {
        val propName = XdArticle::description.getDBName()
        val property = propertiesSnapshot.getProperty(propName)
        // With no description in the snapshot, only the non-property event is yielded; the link
        // snapshot is not read here.
        if (property != null) {
            val event = xdEvent.toPropertyInMemoryEvent(propName, null, property, XdEventType.MODIFY_PROPERTY, target)
            yield(event)
        }
        yield(NonPropertyEvent(xdEvent))
    }
}
