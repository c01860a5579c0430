/*
 * Reads ActivityItem.timestamp as a property reference, and passes the superclass the name and a
 * descriptor for a getter returning boxed java.lang.Long.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.ActivityItem

import kotlin.jvm.internal.PropertyReference1Impl

// Property reference ActivityItem::timestamp
internal object ActivityRestDocClosure1x6x4 : PropertyReference1Impl(ActivityItem::class.java, "timestamp", "getTimestamp()Ljava/lang/Long;", 0) {
    /**
     * The getter value is returned boxed; the cast throws for a null or non-ActivityItem receiver.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as ActivityItem).timestamp
    }
}
