/*
 * Turns a query of stored events into in-memory events grouped by their container, keeping
 * containers in first-seen order. Property snapshots are kept per target entity and tag-link
 * snapshots per container entity, and they are shared across events. Additions expand through a
 * multiplier chosen by target type, tag link changes through the tags multiplier, property changes
 * become the property snapshot's rollback result, and any other event is wrapped as a
 * NonPropertyEvent. With notLater set, non-addition events still roll into the snapshots, but only
 * events stamped at or before notLater are emitted.
 */
package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.multiplier.TagsEventMultiplier
import jetbrains.youtrack.event.rollback.snapshot.EntityLinkHistorySnapshot
import jetbrains.youtrack.event.rollback.snapshot.EntityPropertiesHistorySnapshot
import jetbrains.youtrack.persistent.tags
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.getEntityType
import mu.KLogging

object ConversionUtils : KLogging() {

    fun XdQuery<out XdAbstractEvent>.convertInMemoryTailEvents(notLater: Long = -1L): Map<XdEntity, List<Event>> {

        val groupedByContainerEvents = linkedMapOf<XdEntity, MutableList<Event>>()

        val propertySnapshots = linkedMapOf<Entity, EntityPropertiesHistorySnapshot>()
        val tagsSnapshots = linkedMapOf<Entity, EntityLinkHistorySnapshot>()

        // A negative notLater means no cut-off: the query is materialized to log its size;
        // otherwise it is iterated lazily.
        val eventsIterable = if (notLater < 0) {
            val list = this.toList()
            logger.debug { "Amount of events to be processed by the converter: ${list.size}" }
            list
        } else {
            this.asIterable()
        }

        for (xdEvent in eventsIterable) {

            // For example, with notLater = 100, an event at 100 is emitted while one at 101 is
            // not.
            val inInterval = if (notLater < 0) true else xdEvent.timestamp <= notLater

            val container = xdEvent.container

            // The list is created even if nothing gets emitted, so containers can map to empty
            // lists.
            val tailEvents = groupedByContainerEvents.getOrPut(container) {
                arrayListOf()
            }

            val target = xdEvent.target

            val propertiesSnapshot = propertySnapshots.getOrPut(target) {
                EntityPropertiesHistorySnapshot(target)
            }

            // Tracks the issue tags link of the container, named by its database name.
            val tagsSnap = tagsSnapshots.getOrPut(container.entity) {
                EntityLinkHistorySnapshot(container.entity, XdIssue::tags.getDBName(XdIssue::class.getEntityType()))
            }

            val tagsMultiplier = ServiceLocator.getBean("tagsEventMultiplier") as TagsEventMultiplier

            val originalEvent = if (xdEvent.type == XdEventType.ADD) {

                if (inInterval) {

                    val multiplier = tailEventMultiplierPool.multiplierByType[target.type]

                    if (multiplier != null) {

                        tailEvents.addAll(multiplier.toReversedMultipliedEvents(xdEvent, propertiesSnapshot, tagsSnap, target))

                    } else {
                        tailEvents.add(NonPropertyEvent(xdEvent))
                    }
                }

                // Null here because the output was already appended above and must not be added
                // again below.
                null

            } else if (xdEvent.isPropertyChange()) {

                // The snapshot's rollback result is the event emitted for this change and may be
                // null.
                propertiesSnapshot.rollback(xdEvent)

            } else {

                val nonPropertyEvent = NonPropertyEvent(xdEvent)
                if (tagsMultiplier.match(xdEvent, nonPropertyEvent.memberName)) {

                    // Rolled back whether or not the event falls inside the interval.
                    tagsSnap.rollback(xdEvent)

                    if (inInterval) {
                        tagsMultiplier.multiplyInMemory(nonPropertyEvent, xdEvent, true).forEach {
                            tailEvents.add(it)
                        }
                    }

                    null
                } else {
                    nonPropertyEvent
                }
            }

            if (inInterval) {
                originalEvent?.let {
                    tailEvents.add(it)
                }
            }

        }
        return groupedByContainerEvents
    }
}
