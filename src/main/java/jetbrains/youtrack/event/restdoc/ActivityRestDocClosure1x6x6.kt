/*
 * Reads ActivityItem.removed as a property reference; the descriptor passed to the superclass
 * declares a plain Object return type.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.ActivityItem

import kotlin.jvm.internal.PropertyReference1Impl

// Property reference ActivityItem::removed
internal object ActivityRestDocClosure1x6x6 : PropertyReference1Impl(ActivityItem::class.java, "removed", "getRemoved()Ljava/lang/Object;", 0) {
    /**
     * The result can be of any type; a null or non-ActivityItem receiver makes the cast throw.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as ActivityItem).removed
    }
}
