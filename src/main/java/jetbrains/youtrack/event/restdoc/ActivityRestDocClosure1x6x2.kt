/*
 * Reads ActivityItem.author as a property reference, and passes the superclass the name and JVM
 * descriptor of a User-returning getter.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.ActivityItem

import kotlin.jvm.internal.PropertyReference1Impl

// Property reference ActivityItem::author
internal object ActivityRestDocClosure1x6x2 : PropertyReference1Impl(ActivityItem::class.java, "author", "getAuthor()Ljetbrains/charisma/persistence/user/User;", 0) {
    /**
     * The cast throws if the receiver is null or is not an ActivityItem.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as ActivityItem).author
    }
}
