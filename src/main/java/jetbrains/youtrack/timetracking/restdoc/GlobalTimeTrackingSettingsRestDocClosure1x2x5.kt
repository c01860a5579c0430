/*
 * Reads and writes workDays on a WorkTimeSettings through a mutable property reference.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.WorkTimeSettings
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object GlobalTimeTrackingSettingsRestDocClosure1x2x5 : MutablePropertyReference1Impl(
    WorkTimeSettings::class.java, "workDays", "getWorkDays()Ljava/util/List;", 0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as WorkTimeSettings).workDays
    }

    /**
     * The List<Int> cast checks only that the value is a List, so wrong element types can fail
     * later when the elements are read as Int.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(receiver: Any?, value: Any?) {
        (receiver as WorkTimeSettings).workDays = value as List<Int>
    }
}
