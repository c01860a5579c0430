package jetbrains.youtrack.notifications.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.notifications.durability.AnalyzedEventsCache
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.lastOrNull
import kotlinx.dnq.xdLongProp

/**
 * Durability of an event merge: events with a local id above epochalEventId are still to be merged,
 * the ones already merged carry the processed mark.
 */
abstract class XdEventMergeDurability(entity: Entity) : XdDurability(entity) {
    var epochalEventId by xdLongProp()

    abstract val processedEvents: Sequence<XdAbstractEvent>

    abstract val lastEventId: Long

    abstract fun toXdId(localId: Long): String

    abstract fun getAnalyzedEventsCache(): AnalyzedEventsCache

    override fun doReset() {
        resetTo(lastEventId)
    }

    fun resetTo(eventId: Long, action: String) {
        resetTo(eventId)
        logger.info { "[$title] was reset to ${toXdId(eventId)} due to $action" }
    }

    private fun resetTo(eventId: Long) {
        processedEvents.toList().forEach { it.removeMarkProcessed() }
        epochalEventId = eventId
    }
}

/** The local id of the newest entity of the type, -1 when there is none. */
val XdEntityType<*>.lastId: Long
    @JvmName("lastIdOf") get() = all().lastOrNull()?.entityId?.localId ?: -1

fun getLastId(type: XdEntityType<*>): Long = type.lastId

fun XdEntityType<*>.toXdId(localId: Long): String =
        PersistentEntityId(entityStore.persistentStore.getEntityTypeId(entityType), localId).toString()
