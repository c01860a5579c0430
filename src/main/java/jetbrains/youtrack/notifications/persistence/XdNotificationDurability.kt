/*
 * Persistent singleton that supplies the event-merge durability base with issue events: it reads
 * real events flagged as processed, converts local ids to XdRealEvent ids, takes the latest
 * XdRealEvent id and returns the shared analyzed issue events cache.
 */
package jetbrains.youtrack.notifications.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.notifications.durability.AnalyzedEventsCache
import jetbrains.youtrack.notifications.durability.analyzedIssueEventsCache
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.singleton.XdSingletonEntityType
import mu.KLoggable
import mu.KLogger

class XdNotificationDurability(entity: Entity) : XdEventMergeDurability(entity) {

    companion object : XdSingletonEntityType<XdNotificationDurability>("NotificationDurability", LegacyStoreContainer), KLoggable {
        override val logger: KLogger = logger()

        /**
         * When the singleton is first created, its epochal id starts at the newest event id
         * present at that moment.
         */
        override fun XdNotificationDurability.initSingleton() {
            epochalEventId = lastEventId
        }
    }

    override val title: String
        get() = "AID"

    /**
     * Runs a new query on each access and includes only events whose processed flag is true.
     */
    override val processedEvents: Sequence<XdRealEvent>
        get() = XdRealEvent.query(XdRealEvent::processed eq true).asSequence()

    override fun toXdId(localId: Long): String = XdRealEvent.toXdId(localId)

    override val lastEventId: Long
        get() = getLastId(XdRealEvent)

    override fun getAnalyzedEventsCache(): AnalyzedEventsCache {
        return analyzedIssueEventsCache
    }
}
