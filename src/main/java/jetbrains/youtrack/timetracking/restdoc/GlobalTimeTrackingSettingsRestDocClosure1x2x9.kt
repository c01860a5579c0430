/*
 * Reads daysAWeek from a WorkTimeSettings through a read-only property reference and returns the
 * Int boxed as Any.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.WorkTimeSettings
import kotlin.jvm.internal.PropertyReference1Impl

internal object GlobalTimeTrackingSettingsRestDocClosure1x2x9 : PropertyReference1Impl(
    WorkTimeSettings::class.java, "daysAWeek", "getDaysAWeek()I", 0
) {
    override fun get(receiver: Any?): Any? {
        // Receivers of any other type throw ClassCastException.
        return (receiver as WorkTimeSettings).daysAWeek
    }
}
