/*
 * Reflective read-write reference to WorkItemType's name property; get casts the receiver, and set
 * also casts the value to String, so a mismatched type throws.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.WorkItemType

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object GlobalTimeTrackingSettingsRestDocClosure1x3x3 : MutablePropertyReference1Impl(WorkItemType::class.java, "name", "getName()Ljava/lang/String;", 0) {
    override operator fun get(receiver: Any?): Any? {
        return (receiver as WorkItemType).name
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as WorkItemType).name = value as String
    }
}
