/*
 * Reads ActivityItem.target as a property reference, and passes the superclass the name and JVM
 * descriptor of an Entity-returning getter.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.ActivityItem

import kotlin.jvm.internal.PropertyReference1Impl

// Property reference ActivityItem::target
internal object ActivityRestDocClosure1x6x10 : PropertyReference1Impl(ActivityItem::class.java, "target", "getTarget()Ljetbrains/gap/resource/Entity;", 0) {
    /**
     * The cast throws for a null receiver or one that is not an ActivityItem.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as ActivityItem).target
    }
}
