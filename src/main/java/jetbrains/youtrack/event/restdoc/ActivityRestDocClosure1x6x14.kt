/*
 * Reads ActivityItem.field as a property reference, and passes the superclass the name and JVM
 * descriptor of a FilterField-returning getter.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.ActivityItem

import kotlin.jvm.internal.PropertyReference1Impl

// Property reference ActivityItem::field
internal object ActivityRestDocClosure1x6x14 : PropertyReference1Impl(ActivityItem::class.java, "field", "getField()Ljetbrains/charisma/keyword/FilterField;", 0) {
    /**
     * The value is passed on unchanged; the cast throws for a null or non-ActivityItem receiver.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as ActivityItem).field
    }
}
