/*
 * Builds persisted change events for an entity and attaches them to the container entity that the
 * change handler reports for it. The open newEvent does the shared work: it finds the container,
 * fills in a missing author, runs the silent-apply permission check, creates the event through
 * XdAbstractEvent.new using the abstract no-argument newEvent, then links it to the container and
 * records it in the transaction data. newLinkEvent and newPropEvent call it first and then add the
 * added and removed linked entities or the old and new property values. Subclasses supply the
 * concrete event entity, its entity type and the isReal flag passed to the container.
 */
package jetbrains.youtrack.event.persistent

import javax.ws.rs.ForbiddenException

import jetbrains.charisma.event.EventMarker
import jetbrains.charisma.event.InMemoryEventType
import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.charisma.persistent.silentApplyEventMarker
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.event.rollback.getEventDebugInfo
import jetbrains.youtrack.persistent.XdUndefinedUser

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

import unsafeSilentMarkerProvider

abstract class AbstractPersistentEventFactory<E : XdAbstractEvent, V : XdEntity>(private val changeHandler: AbstractChangeHandler<*, *, V>) {
    abstract fun newEvent(): E

    abstract val eventType: XdEntityType<E>

    abstract val isReal: Boolean

    /**
     * Returns null after a warning when the target has no container; otherwise every event gets a
     * non-null author, and the handler is told afterwards when none was given.
     */
    open fun newEvent(target: V, author: XdUser?, type: InMemoryEventType, timestamp: Long, memberName: String?, marker: EventMarker?, data: InMemoryTransactionEventsData?): E? {
        val eventContainer = changeHandler.getEventContainer(target)
        if (eventContainer == null) {
            AbstractChangeHandler.logger.warn { "Could not create event for " + target + ", entity has no link to a container" }
            return null
        }
        val container = eventContainer
        val notNullAuthor = orUndefinedUser(author)
        // Runs before the event is created, so a refused silent update throws ForbiddenException
        // without leaving a half-built event.
        ensurePermissionsIfSilent(marker, container, notNullAuthor)
        val event: E = XdAbstractEvent.new(target.entity, notNullAuthor, type, timestamp, memberName, { newEvent() })
        if (marker != null) {
            // toByte keeps only the low 8 bits of the id, so an id of 300 would be stored as 44.
            event.marker = marker.id.toByte()
        }
        event.addTarget(container.entity)
        container.updateEventSequenceType(isReal)
        data?.addCreatedEvent(type, container.entity, target.entity, event.entity)

        AbstractChangeHandler.logger.trace {
            getEventDebugInfo(event)
        }
        // Tests the original argument, not notNullAuthor, so only events whose author was replaced
        // by the undefined user reach onUndefinedAuthorEvent.
        if (author == null) {
            changeHandler.onUndefinedAuthorEvent(event)
        }
        return event
    }

    fun newLinkEvent(v: V, author: XdUser?, linkName: String, removed: Iterable<Entity>?, added: Iterable<Entity>?, timestamp: Long, marker: EventMarker?, data: InMemoryTransactionEventsData?): E? {
        val event = newEvent(v, author, InMemoryEventType.MODIFY_LINK, timestamp, linkName, marker, data)
        if (event == null) return null
        // Null collections become empty lists, so both addLinks calls always run, each under its
        // own added or removed link name.
        event.addLinks(added ?: emptyList(), XdAbstractEvent.linkToAddedValues(linkName))
        event.addLinks(removed ?: emptyList(), XdAbstractEvent.linkToRemovedValues(linkName))
        return event
    }

    fun newPropEvent(v: V, author: XdUser?, propertyName: String, oldValue: Comparable<*>?, newValue: Comparable<*>?,
                     timestamp: Long, marker: EventMarker?, data: InMemoryTransactionEventsData?): E? {

        val event = newEvent(v, author, InMemoryEventType.MODIFY_PROPERTY, timestamp, propertyName, marker, data)
        if (event == null) return null
        // For properties the handler selects, carriage returns are removed from both values before
        // storing, so "a\r\nb" is kept as "a\nb".
        if (changeHandler.isFixedNewLinesProps(propertyName)) {
            event.setPropertyChange(makeFixedNewLines(oldValue), makeFixedNewLines(newValue))
        } else {
            event.setPropertyChange(oldValue, newValue)
        }
        return event
    }

    private fun makeFixedNewLines(value: Comparable<*>?): Comparable<*>? {
        if (value == null) return null
        // Values of such properties must be Strings; any other Comparable makes this cast throw
        // ClassCastException.
        return if ((value as String).indexOf('\r') >= 0)
            value.replace("\r", "")
        else
            value
    }

    private fun orUndefinedUser(user: XdUser?): XdUser {
        return user ?: XdUndefinedUser.get()
    }

    // Silent application of changes is only allowed for users with the matching project permission
    private fun ensurePermissionsIfSilent(marker: EventMarker?, container: XdEntity, author: XdUser) {
        // Only the silent-apply marker is checked; null and every other marker pass with no check.
        if (marker != silentApplyEventMarker) {
            return
        }
        // The permission is required only while the provider reports silent application as unsafe.
        if (!unsafeSilentMarkerProvider.isSilentUnsafe) {
            return
        }
        // Containers that are not project documents skip the check, which is why the cast in the
        // exception message below always succeeds.
        val project = (container as? XdProjectDocument)?.project ?: return
        val permission = Permission.APPLY_COMMANDS_SILENTLY
        if (!author.hasPermissionInProject(permission, project)) {
            throw ForbiddenException("The authenticated user does not have permission to apply commands silently in the " +
                    project.shortName + " project. The request to update " +
                    (container as XdProjectDocument).idReadable + " was refused.")
        }
    }
}
