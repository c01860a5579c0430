/*
 * Reads ActivityItem.targetMember as a property reference, and passes the superclass the name and
 * JVM descriptor of a String-returning getter.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.ActivityItem

import kotlin.jvm.internal.PropertyReference1Impl

// Property reference ActivityItem::targetMember
internal object ActivityRestDocClosure1x6x12 : PropertyReference1Impl(ActivityItem::class.java, "targetMember", "getTargetMember()Ljava/lang/String;", 0) {
    /**
     * The cast throws when the receiver is null or is not an ActivityItem.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as ActivityItem).targetMember
    }
}
