/*
 * Reads ActivityItem.category as a property reference, and passes the superclass the name and JVM
 * descriptor of an ActivityCategory-returning getter.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.ActivityItem

import kotlin.jvm.internal.PropertyReference1Impl

// Property reference ActivityItem::category
internal object ActivityRestDocClosure1x6x16 : PropertyReference1Impl(ActivityItem::class.java, "category", "getCategory()Ljetbrains/youtrack/event/gaprest/ActivityCategory;", 0) {
    /**
     * The getter result is returned as is; a null or non-ActivityItem receiver makes the cast
     * throw.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as ActivityItem).category
    }
}
