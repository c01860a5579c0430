/*
 * Lazily splits an event sequence into consecutive groups. A group ends when an event's author
 * differs from the group's first author, when a second head-category event arrives, or when the
 * time gap from the previous event exceeds the configured merge idle time. The event that ends a
 * group is held back and starts the next one.
 */
package jetbrains.youtrack.event.merge

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.eventSource.eventMergeProvider
import kotlin.math.abs

fun Sequence<Event>.group(): Sequence<MutableList<Event>> = object : Sequence<MutableList<Event>> {
    override fun iterator(): Iterator<MutableList<Event>> {
        return object : Iterator<MutableList<Event>> {

            private val eventIt = this@group.iterator()
            /**
             * One-slot pushback for the event that ended the previous group.
             */
            private var unprocessedEvent: Event? = null
            /**
             * The idle time is read once, when each iterator is created.
             */
            private val idleTime = eventMergeProvider.mergeIdleTime

            private fun hasNextEvent(): Boolean {
                return unprocessedEvent != null || eventIt.hasNext()
            }

            private fun getNextEvent(): Event {
                // A held-back event is returned first and cleared, so it is consumed exactly once.
                return unprocessedEvent?.also { unprocessedEvent = null } ?: eventIt.next()
            }

            override fun hasNext(): Boolean = hasNextEvent()

            override fun next(): MutableList<Event> {
                if (!hasNext()) throw NoSuchElementException()

                val firstProcessedEvent = getNextEvent()
                val groupAuthor = firstProcessedEvent.author
                val buffer = mutableListOf(firstProcessedEvent)
                // A group holds at most one head event, and it may appear at any position in the
                // group.
                var groupHasHeadEvent = firstProcessedEvent.isHeadEvent
                var lastTimestamp = firstProcessedEvent.timestamp

                while (hasNextEvent()) {
                    val nextEvent = getNextEvent()
                    val nextTimestamp = nextEvent.timestamp
                    val isNextEventHead = nextEvent.isHeadEvent

                    if (terminateByAuthor(nextEvent.author, groupAuthor)
                        || terminateByHeadEvent(isNextEventHead, groupHasHeadEvent)
                        || terminateByIdle(nextTimestamp, lastTimestamp)
                    ) {
                        unprocessedEvent = nextEvent
                        break
                    }

                    buffer.add(nextEvent)
                    groupHasHeadEvent = groupHasHeadEvent || isNextEventHead
                    lastTimestamp = nextTimestamp
                }

                return buffer
            }

            private fun terminateByAuthor(eventAuthor: XdUser, groupAuthor: XdUser): Boolean {
                return eventAuthor != groupAuthor
            }

            private fun terminateByHeadEvent(isHeadEvent: Boolean, groupHasHeadEvent: Boolean) =
                groupHasHeadEvent && isHeadEvent

            private fun terminateByIdle(nextTimestamp: Long, lastTimestamp: Long): Boolean {
                // The gap is measured from the previous event, not the group's start. With idle
                // time 1000 and last timestamp 5000, an event at 6500 starts a new group, while
                // one at 5800 joins it and becomes the new reference. abs also splits on backward
                // jumps.
                val gap = nextTimestamp - lastTimestamp
                return abs(gap) > idleTime
            }

            private val Event.isHeadEvent: Boolean
                get() = category.isGroupHead()
        }
    }
}

/**
 * Convenience entry point that groups a list through its sequence view.
 */
fun List<Event>.group(): Sequence<MutableList<Event>> = this.asSequence().group()
