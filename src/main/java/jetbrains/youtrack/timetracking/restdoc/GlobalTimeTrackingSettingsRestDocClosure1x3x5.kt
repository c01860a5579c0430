/*
 * Reflective read-write reference to WorkItemType's autoAttached property, whose signature
 * getAutoAttached()Z marks a primitive boolean; set casts the value to Boolean, so null or another
 * type throws.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.WorkItemType

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object GlobalTimeTrackingSettingsRestDocClosure1x3x5 : MutablePropertyReference1Impl(WorkItemType::class.java, "autoAttached", "getAutoAttached()Z", 0) {
    override operator fun get(receiver: Any?): Any? {
        return (receiver as WorkItemType).autoAttached
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as WorkItemType).autoAttached = value as Boolean
    }
}
