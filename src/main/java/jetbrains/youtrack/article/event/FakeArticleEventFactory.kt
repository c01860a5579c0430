/*
 * Base for article event factories that refuse to build events from change data. Subclasses still
 * supply the parameterless newEvent and the event type, so only the detailed overload is disabled.
 */
package jetbrains.youtrack.article.event

import jetbrains.charisma.event.EventMarker
import jetbrains.charisma.event.InMemoryEventType
import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import jetbrains.youtrack.event.persistent.AbstractPersistentEventFactory
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.XdEntity

abstract class FakeArticleEventFactory<E : XdAbstractEvent, V : XdEntity>(changeHandler: AbstractChangeHandler<*, *, V>) :
        AbstractPersistentEventFactory<E, V>(changeHandler) {

    /**
     * Returns null for every combination of target, author, type, timestamp, member, marker and
     * data.
     */
    override fun newEvent(target: V, author: XdUser?, type: InMemoryEventType, timestamp: Long, memberName: String?, marker: EventMarker?, data: InMemoryTransactionEventsData?): E? = null
}
