package jetbrains.youtrack.event.rollback

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import java.io.InputStream
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent

/**
 * Comparable values, or both values null, give a PropertyEvent. Anything else is cast to
 * InputStream as a blob event.
 */
fun XdAbstractEvent.toPropertyInMemoryEvent(
    memberName: String, oldPropertyValue: Any?, newPropertyValue: Any?,
    type: XdEventType?, target: Entity? = null
): SingleEvent =
    if (oldPropertyValue is Comparable<*> || newPropertyValue is Comparable<*> || (oldPropertyValue == null && newPropertyValue == null))
        PropertyEvent(this, memberName, oldPropertyValue as Comparable<*>?, newPropertyValue as Comparable<*>?, type, target)
    else
        BlobPropertyEvent(this, memberName, oldPropertyValue as InputStream?, newPropertyValue as InputStream?, type, target)

/**
 * One stored event as read back in memory: what it is, who made it and when are the stored
 * event's; what it changed is read from the stored event unless a subclass tells it.
 */
open class SingleEvent(val event: XdAbstractEvent) : CategorizableEvent() {
    override val id: Long get() = event.id
    override val activityId: String get() = event.entity.toIdString()
    override val memberName: String? get() = event.memberName
    // Read without the stored event's own failure message, which is built from this event's debug info.
    override val target: Entity get() = AssociationSemantics.getToOne(event.entity, event.actualTargetLinkName) ?: error("Event ${event.entityId} has undefined target")
    override val timestamp: Long get() = event.timestamp
    override val type: XdEventType get() = event.type
    override val author: XdUser get() = event.author
    override val marker: Byte get() = event.marker ?: 0
    override val entity: Entity? get() = event.entity
    override val container: Entity get() = event.container.entity
    override val project: XdProject get() = event.project!!
    override val isVisible: Boolean get() = true
    override val oldPropertyValue: Comparable<*>? get() = event.propertyDirect
    override val newPropertyValue: Comparable<*>? get() = null
    override val removedLinks: Iterable<Entity> get() = event.removedLinks
    override val addedLinks: Iterable<Entity> get() = event.addedLinks
    override val isPropertyChange: Boolean get() = event.isPropertyChange()

    companion object {
        /**
         * A stored blob value as UTF-8 text; no stream is no value.
         */
        fun blobToString(stream: InputStream?): String? = stream?.use { it.readBytes().toString(Charsets.UTF_8) }
    }
}
