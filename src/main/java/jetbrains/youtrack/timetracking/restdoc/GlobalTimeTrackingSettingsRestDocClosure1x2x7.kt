/*
 * Reads firstDayOfWeek from a WorkTimeSettings through a read-only property reference; unlike
 * minutesADay, it offers no setter.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.WorkTimeSettings
import kotlin.jvm.internal.PropertyReference1Impl

internal object GlobalTimeTrackingSettingsRestDocClosure1x2x7 : PropertyReference1Impl(
    WorkTimeSettings::class.java, "firstDayOfWeek", "getFirstDayOfWeek()I", 0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as WorkTimeSettings).firstDayOfWeek
    }
}
