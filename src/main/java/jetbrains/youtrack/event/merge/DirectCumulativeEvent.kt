/*
 * Folds a run of events on one target into a single cumulative event. The constructor copies
 * identity and starting values from the first event. Each accumulate call then runs a fixed chain
 * of merge steps that update the merged state or throw IllegalStateException when the events
 * cannot be combined. Project, author, id and similar values are read from the most recent event.
 * isEmpty reports whether the merged changes cancel each other out.
 */
package jetbrains.youtrack.event.merge

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.rollback.CategorizableEvent
import jetbrains.youtrack.event.rollback.getDebugInfo
import jetbrains.youtrack.event.rollback.getSecureDebugInfo
import mu.KLogging

class DirectCumulativeEvent(private val cumulationId: String, initialEvent: Event) : CategorizableEvent() {

    companion object : KLogging()

    /**
     * Holds the initial event and every accumulated one, including events whose merge steps threw,
     * because accumulate appends after the try block in every case.
     */
    private val events = mutableListOf(initialEvent)

    override val activityId = initialEvent.activityId + ".cumulative"
    override val memberName = initialEvent.memberName
    override val isPropertyChange = initialEvent.isPropertyChange
    override var marker = initialEvent.marker
        private set
    override var timestamp = initialEvent.timestamp
        private set

    /**
     * Link sets exist only for link-change events, meaning a member name is present and the event
     * is not a property change. Otherwise they stay null and the removedLinks/addedLinks getters
     * return an empty set.
     */
    private val _addedLinks = if (memberName != null && !isPropertyChange) initialEvent.addedLinks.toMutableSet() else null
    private val _removedLinks = if (memberName != null && !isPropertyChange) initialEvent.removedLinks.toMutableSet() else null
    override val oldPropertyValue = initialEvent.oldPropertyValue
    override var newPropertyValue = initialEvent.newPropertyValue
        private set

    override val target = initialEvent.target
    override val type = initialEvent.type

    private var lastEvent = initialEvent
    /**
     * Set when the merged changes cancel out. It is cleared again if later content no longer
     * cancels.
     */
    private var annihilated: Boolean = false
    /**
     * Latches true once an ADD-typed cumulation receives a REMOVE event. It is only read for
     * events without a member name.
     */
    private var annihilatedAddRemove: Boolean = false

    override val isVisible: Boolean = true

    val distinctEvents: List<Event>
        get() = events

    /**
     * The merge steps run in order, and a step that ran before a throwing one keeps its effect.
     * For example, mergeTimestamp has already advanced timestamp when mergeType throws.
     */
    fun accumulate(e: Event) {
        try {
            mergeMemberName(e)
            mergeTarget(e)
            mergeTimestamp(e)
            mergeType(e)
            mergeMarker(e)
            mergeContent(e)
        } catch (ise: IllegalStateException) {
            logger.warn { ise.message ?: "Skip accumulation of event ${e.getDebugInfo()}" }
        }

        events += e
        lastEvent = e
    }

    private fun throwIncompatibilityException(e: Event): Nothing {
        val accumulatedEvent = getSecureDebugInfo()
        val candidateEvent = e.getSecureDebugInfo()
        throw IllegalStateException("Cannot accumulate $candidateEvent with $accumulatedEvent")
    }

    private fun mergeTarget(e: Event) {
        if (target != e.target) {
            throwIncompatibilityException(e)
        }
    }

    private fun mergeMarker(e: Event) {
        if (marker != e.marker) {
            // Conflicting markers collapse to 0 rather than keeping either value.
            marker = 0
        }
    }

    private fun mergeMemberName(e: Event) {
        val nextMemberName = e.memberName
        // permittedGroup and permittedUser are treated as the same member in both directions. Any
        // other mismatch, including null versus non-null, is rejected.
        val hasDifferentMemberName = memberName != nextMemberName
                && !(memberName == "permittedGroup" && nextMemberName == "permittedUser")
                && !(memberName == "permittedUser" && nextMemberName == "permittedGroup")
        if (hasDifferentMemberName) {
            throwIncompatibilityException(e)
        }
    }

    private fun mergeContent(e: Event) {
        // Events without a member name are entity add/remove events. Their emptiness depends only
        // on the ADD/REMOVE pairing tracked by mergeType.
        if (e.memberName == null) {
            accumulateAddRemoveEvent()
        } else {
            if (e.isPropertyChange) {
                if (!isPropertyChange) {
                    throwIncompatibilityException(e)
                }
                accumulatePropEvent(e)
            } else {
                if (isPropertyChange) {
                    throwIncompatibilityException(e)
                }

                accumulateLinkEvent(e)
            }
        }
    }

    private fun accumulateAddRemoveEvent() {
        annihilated = annihilatedAddRemove
    }

    private fun accumulatePropEvent(e: Event) {
        newPropertyValue = e.newPropertyValue
        // With old value "A", a change to "B" gives false. A later change back to "A" makes the
        // cumulation empty.
        annihilated = oldPropertyValue == newPropertyValue
    }

    private fun accumulateLinkEvent(e: Event) {
        // The non-null assertions hold here because mergeMemberName has already rejected a null
        // own member name when e has one, and mergeContent has rejected any property/link
        // mismatch.
        _removedLinks!!.addAll(e.removedLinks)
        _addedLinks!!.addAll(e.addedLinks)

        // make removedLinks and addedLinks not intersect
        val intersection = removedLinks.filter { addedLinks.contains(it) }

        _removedLinks.removeAll(intersection)
        _addedLinks.removeAll(intersection)

        annihilated = _addedLinks.isEmpty() && _removedLinks.isEmpty()
    }

    private fun mergeTimestamp(e: Event) {
        timestamp = e.timestamp
    }

    private fun mergeType(e: Event) {
        // type is fixed from the initial event, so every check compares against the first event's
        // type rather than the previous one.
        val oldType = type
        val newType = e.type
        if (oldType == newType && (oldType == XdEventType.ADD || oldType == XdEventType.REMOVE)) {
            throwIncompatibilityException(e)
        }

        // Switching to REMOVE is allowed only from ADD. An initial UPDATE followed by REMOVE is
        // rejected, while ADD followed by REMOVE is accepted.
        if (oldType != newType && oldType != XdEventType.ADD && newType == XdEventType.REMOVE) {
            throwIncompatibilityException(e)
        }

        if (oldType == XdEventType.ADD && newType == XdEventType.REMOVE) {
            annihilatedAddRemove = true
        }
    }

    override val removedLinks: Iterable<Entity>
        get() = _removedLinks ?: emptySet()

    override val addedLinks: Iterable<Entity>
        get() = _addedLinks ?: emptySet()

    override val project: XdProject
        get() = lastEvent.project

    override val container: Entity
        get() = lastEvent.container

    override val entity: Entity?
        get() = lastEvent.entity

    override val author: XdUser
        get() = lastEvent.author

    override val id: Long
        get() = lastEvent.id

    /**
     * The parent is the latest accumulated event, not the initial one.
     */
    override val parent: Event
        get() = lastEvent

    fun isEmpty() = annihilated

    fun setAsAnnihilated() {
        annihilated = true
    }

    /**
     * Equality combines the cumulation id, the latest event and the merged state. hashCode uses
     * the same fields, so both change after accumulate.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DirectCumulativeEvent

        if (cumulationId != other.cumulationId) return false
        if (lastEvent != other.lastEvent) return false

        if (memberName != other.memberName) return false
        if (target != other.target) return false
        if (type != other.type) return false
        if (isPropertyChange != other.isPropertyChange) return false
        if (removedLinks != other.removedLinks) return false
        if (addedLinks != other.addedLinks) return false

        if (oldPropertyValue != other.oldPropertyValue) return false
        if (newPropertyValue != other.newPropertyValue) return false

        if (timestamp != other.timestamp) return false
        if (marker != other.marker) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cumulationId.hashCode()
        result = 31 * result + (memberName?.hashCode() ?: 0)
        result = 31 * result + target.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + isPropertyChange.hashCode()
        result = 31 * result + removedLinks.hashCode()
        result = 31 * result + addedLinks.hashCode()
        result = 31 * result + (oldPropertyValue?.hashCode() ?: 0)
        result = 31 * result + (newPropertyValue?.hashCode() ?: 0)
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + marker.hashCode()
        result = 31 * result + lastEvent.hashCode()
        return result
    }

}
