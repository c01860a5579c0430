package jetbrains.youtrack.event.rollback

import java.io.InputStream
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.XdEventType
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
