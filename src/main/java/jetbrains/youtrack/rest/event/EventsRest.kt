/*
 * Turns stored change events into REST value objects. Each event is first wrapped by
 * newSingleEvent, which rebuilds the old and new values of a property change from the entity's
 * current state. eventsFor does this for all real events of one issue. findEvents scans event ids
 * from a start id and picks a compact, issue or detailed view for each event. findEvents reads the
 * current transaction, so it must run inside one.
 */
package jetbrains.youtrack.rest.event

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.persistentEntityStore
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.getRealEventsDirect
import jetbrains.youtrack.event.rollback.NonPropertyEvent
import jetbrains.youtrack.event.rollback.PropertyEvent
import jetbrains.youtrack.event.rollback.SingleEvent
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.reversed
import kotlinx.dnq.toXd

object EventsRest {

        /**
         * Each event returned for the issue is rebuilt and wrapped as an IssueEventVO.
         */
        fun eventsFor(issue: XdIssue): List<IssueEventVO> =
                issue.getRealEventsDirect(null).asIterable().map { newSingleEvent(it).let(::IssueEventVO) }

        fun findEvents(from: Long?, maxResults: Int?, compact: Boolean?): List<EventVO> {
            // The `!!` throws when no transaction is open. With both arguments null, ids from 0
            // upward are read and at most 100 events are kept.
            val events = persistentEntityStore.currentTransaction!!
                    .findIds(XdAbstractEvent.entityType, from ?: 0, Long.MAX_VALUE)
                    .take(maxResults ?: 100)
                    .map { newSingleEvent(it.toXd()) }

            // Only an explicit true gives compact views; false and null both give detailed ones.
            return when {
                compact == true -> events.map { CompactEventVO(it) }
                else -> events.map { when (it.target.type) {
                    XdIssue.entityType -> IssueEventVO(it)
                    else -> DetailedEventVO(it)
                } }
            }
        }

        private fun newSingleEvent(xdEvent: XdAbstractEvent): SingleEvent =
                if (xdEvent.isPropertyChange()) {
                    // get new value of the event:
                    val target = xdEvent.target
                    // A property change is expected to carry a member name; without one the `!!`
                    // throws.
                    val name = xdEvent.memberName!!
                    // Later events have larger ids; the rollback below walks them newest first and
                    // stops at the first event not newer than this one.
                    val eventId = xdEvent.id
                    // Blob members are read as strings, other members as plain properties.
                    val isBlob = name in target.blobNames
                    // Starts from the member's current value. For example, with a current value of
                    // 7 and later events 15 and 12 on the same member, the loop below undoes 15
                    // and then 12, which leaves the value right after this event.
                    var newValue: Comparable<*>? = if (isBlob) target.getBlobString(name) else target.getProperty(name)

                    // roll back changes made by later events of the same member
                    target.toXd<XdEntity>()
                            .getRealEventsDirect(XdAbstractEvent::memberName eq name)
                            .reversed()
                            .asSequence()
                            .takeWhile { it.id > eventId }
                            .forEach { newValue = it.getOldPropertyValue(newValue) }

                    // get old value:
                    val oldValue = xdEvent.getOldPropertyValue(newValue)

                    // oldValue is this event's own rollback applied to that rebuilt new value.
                    PropertyEvent(xdEvent, name, oldValue, newValue, xdEvent.type)
                } else NonPropertyEvent(xdEvent)
}
