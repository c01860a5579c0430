package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.snapshot.EntityLinkHistorySnapshot
import jetbrains.youtrack.event.rollback.snapshot.EntityPropertiesHistorySnapshot

/**
 * Expands one stored event into several events for entities of targetEntityType.
 */
interface TailEventMultiplier {
    val targetEntityType: String

    /**
     * Calls in opposite direction of time!
     * @param xdEvent The event needed to be multiplied.
     * @param propertiesSnapshot The snapshot of registered properties.
     * @param optionalLinkSnapshot The snapshot of registered links.
     * @param target container entity of property or link.
     * @return Sequence Of multiplied events
     */
    fun toReversedMultipliedEvents(
        xdEvent: XdAbstractEvent,
        propertiesSnapshot: EntityPropertiesHistorySnapshot,
        optionalLinkSnapshot: EntityLinkHistorySnapshot?,
        target: Entity
    ): Sequence<Event>
}
