/*
 * Translates one entity change of a transaction into in-memory events. handle reads the transient
 * entity as target type V and skips removed or ignored targets. It then emits ADD, property, link,
 * stub or REMOVE events through realEventFactory into the shared InMemoryTransactionEventsData.
 * Subclasses give a target's state through isNew, isAlive and isDeleted, which handle checks in
 * that order, and shape the output through the ignored name sets and the open hooks. strictMode
 * makes an event with an undefined author throw instead of only being logged.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.charisma.event.ChangeHandler
import jetbrains.charisma.event.EventMarker
import jetbrains.charisma.event.InMemoryEventType
import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.exodus.database.LinkChange
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.persistent.XdMentionsProvider
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.rollback.getEventDebugInfo
import jetbrains.youtrack.persistent.XdUndefinedUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.lastOrNull
import kotlinx.dnq.toXd
import mu.KLogging

abstract class AbstractChangeHandler<
        RE : XdAbstractEvent,
        IM : XdAbstractEvent,
        V : XdEntity
        > : ChangeHandler {
    open val isTarget = true
    abstract val targetEntityType: String
    abstract val eventEntityType: String
    abstract val realEventFactory: AbstractPersistentEventFactory<RE, V>
    abstract val importedEventFactory: AbstractPersistentEventFactory<IM, V>
    protected abstract val ignoredLinks: Set<String>
    protected abstract val ignoredProps: Set<String>
    var strictMode = false

    // Falls back to the undefined user so the time setters always get a non-null user, for example
    // when the transaction data has no author.
    private fun XdUser?.orUndefinedUser(): XdUser = this ?: XdUndefinedUser.get() as XdUser

    // Order matters: a new target yields an ADD event (and the users its text mentions) and a deleted
    // one only REMOVE; the other property and link changes are examined only for a live target.
    override fun handle(change: TransientEntityChange, data: InMemoryTransactionEventsData, marker: EventMarker?) {
        val target = change.transientEntity.toXd<V>()
        if (target.isRemoved || isIgnored(target)) {
            return
        }
        val created = data.timestamp
        // Null when the transaction data has no author; the factories receive it as is, and only
        // the time setters get the fallback.
        val author = data.author?.toXd<XdUser>()

        if (isNew(target)) {
            realEventFactory.newEvent(target, author, InMemoryEventType.ADD, created, null, marker, data)
            // On creation only the mentioned-users link becomes a link event; the other initial
            // links and properties of the new target produce no events of their own.
            change.changedLinksDetailed?.get(XdMentionsProvider::mentionedUsers.name)?.takeUnless { isLinkIgnored(it.linkName) }
                    ?.let { handleLinkChange(target, author, it.linkName, it, created, marker, data) }
            setCreationTime(target, author.orUndefinedUser(), created)
            return
        }

        if (isAlive(target)) {
            val immutableEntity = change.snapshotEntity
            val updated = change.transientEntity
            val changedProperties = change.changedProperties
            // Blob names are fetched at most once per change, and only when some non-ignored,
            // non-stub property needs its old and new values.
            var memberNames: Collection<String>? = null
            var updateOverallTime = false
            changedProperties?.forEach {
                if (isPropertyIgnored(it)) {
                    return@forEach
                }
                if (isStubChange(it)) {
                    realEventFactory.newEvent(target, author, InMemoryEventType.MODIFY_STUB, created, it, marker, data)
                } else {
                    if (memberNames == null) {
                        memberNames = immutableEntity.blobNames
                    }
                    // Blob members are read as strings and other members as plain properties, with
                    // old values from the snapshot and new values from the transient entity.
                    val isBlob = memberNames!!.contains(it)
                    val oldValue = if (isBlob) immutableEntity.getBlobString(it) else immutableEntity.getProperty(it)
                    val newValue = if (isBlob) updated.getBlobString(it) else updated.getProperty(it)
                    handlePropChange(target, author, it, oldValue, newValue, created, marker, data)
                }
                // Stub changes count here too, so a changed stub member can still move the updated
                // time.
                updateOverallTime = updateOverallTime || isUpdatingChange(it)
            }

            val changedLinksDetailed = change.changedLinksDetailed
            changedLinksDetailed?.values?.forEach {
                if (isLinkIgnored(it.linkName)) {
                    return@forEach
                }
                if (isStubChange(it.linkName)) {
                    realEventFactory.newEvent(target, author, InMemoryEventType.MODIFY_STUB, created, it.linkName, marker, data)
                } else if (it.removedEntitiesSize != 0 || it.addedEntitiesSize != 0) {
                    handleLinkChange(target, author, it.linkName, it, created, marker, data)
                } else {
                    return@forEach
                }
                updateOverallTime = updateOverallTime || isUpdatingChange(it.linkName)
            }

            // If no handled member is an updating change, the mock MODIFY event is added only when
            // the change carried no properties and no links at all; a change whose members were
            // all ignored gets neither.
            if (updateOverallTime) {
                setUpdatingTime(target, author.orUndefinedUser(), created)
            } else if (shouldCreateMockEvent(changedLinksDetailed, changedProperties)) {
                data.addCreatedEvent(InMemoryEventType.MODIFY, change.transientEntity, change.transientEntity, null)
            }
            return
        }
        if (isDeleted(target)) {
            val lastEvent = target.getRealEventsDirect().lastOrNull()
            // A REMOVE event is not repeated when the target's last real event is already a
            // REMOVE.
            if (lastEvent == null || lastEvent.type != XdEventType.REMOVE) {
                realEventFactory.newEvent(target, author, InMemoryEventType.REMOVE, created, null, marker, data)
            }
            return
        }
    }

    // Default is true only when both the link map and the property set are null or empty.
    protected open fun shouldCreateMockEvent(changedLinksDetailed: Map<String, LinkChange>?, changedProperties: Set<String>?): Boolean {
        return (changedLinksDetailed == null || changedLinksDetailed.isEmpty()) &&
                (changedProperties == null || changedProperties.isEmpty())
    }

    abstract fun getEventContainer(target: V): XdEntity?

    protected abstract fun isNew(target: V): Boolean

    protected abstract fun isAlive(target: V): Boolean

    protected abstract fun isDeleted(target: V): Boolean

    protected abstract fun isIgnored(target: V): Boolean

    // No-op by default; handle calls it right after the ADD event of a new target.
    protected open fun setCreationTime(target: V, createdBy: XdUser, created: Long) {}

    // No-op by default; handle calls it once per change, when at least one handled member reports
    // isUpdatingChange.
    protected open fun setUpdatingTime(target: V, updatedBy: XdUser, updated: Long) {}

    // By default every member counts as updating, so any handled property, link or stub change
    // sets the updated time.
    protected open fun isUpdatingChange(memberName: String): Boolean = true

    // Besides the configured set, properties whose names start with either parent/child link
    // prefix are always skipped.
    fun isPropertyIgnored(propertyName: String): Boolean = propertyName in ignoredProps ||
            propertyName.startsWith("__PARENT_TO_CHILD_LINK_NAME__") ||
            propertyName.startsWith("__CHILD_TO_PARENT_LINK_NAME__")

    protected open fun handlePropChange(
            target: V,
            author: XdUser?,
            propName: String,
            oldValue: Comparable<*>?,
            newValue: Comparable<*>?,
            timestamp: Long,
            marker: EventMarker?,
            data: InMemoryTransactionEventsData) {
        realEventFactory.newPropEvent(target, author, propName, oldValue, newValue, timestamp, marker, data)
    }

    open fun isStubChange(memberName: String): Boolean = false

    fun isLinkIgnored(linkName: String): Boolean = linkName in ignoredLinks

    protected open fun handleLinkChange(
            target: V,
            author: XdUser?,
            linkName: String,
            linkChange: LinkChange,
            timestamp: Long,
            marker: EventMarker?,
            data: InMemoryTransactionEventsData) {
        realEventFactory.newLinkEvent(target, author, linkName, linkChange.removedEntities, linkChange.addedEntities,
                timestamp, marker, data)
    }

    open fun isFixedNewLinesProps(propertyName: String) = false

    // With strictMode on it throws; otherwise it warns, then logs the same message at debug level
    // with a stack trace that shows where the event was created.
    open fun onUndefinedAuthorEvent(event: XdAbstractEvent) {
        val msg = "Created ${targetEntityType} event ${event.getEventDebugInfo()} with undefined author"
        if (strictMode) {
            throw RuntimeException(msg)
        }
        logger.warn(msg)
        logger.debug(msg, RuntimeException("Trace event source"))
    }

    companion object : KLogging()
}
