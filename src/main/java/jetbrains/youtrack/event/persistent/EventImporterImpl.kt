package jetbrains.youtrack.event.persistent

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.EventImporter
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

/**
 * Records the creation of an imported entity (an issue, its comment, attachment or work item) as an imported event of
 * its container, by its author at its own time, through the change handler of the entity's type. An entity type
 * without a handler gets no event.
 */
@Component("eventImporter")
class EventImporterImpl : EventImporter {
    override fun importAddEvent(issue: Entity, target: Entity, author: Entity, timestamp: Long) {
        @Suppress("UNCHECKED_CAST")
        val handler = eventIssueListenerWithChangeHandlers.getHandler(target) as AbstractChangeHandler<*, *, XdEntity>? ?: return
        handler.importedEventFactory.newEvent(target.toXd(), author.toXd<XdUser>(), InMemoryEventType.ADD, timestamp, null, null, null)
    }
}
