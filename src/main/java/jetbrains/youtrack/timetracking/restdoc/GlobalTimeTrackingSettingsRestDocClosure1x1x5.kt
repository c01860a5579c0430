/*
 * Reads the workTimeSettings object from a GlobalTimeTrackingSettings through a read-only property
 * reference; no setter is defined.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.GlobalTimeTrackingSettings
import kotlin.jvm.internal.PropertyReference1Impl

internal object GlobalTimeTrackingSettingsRestDocClosure1x1x5 : PropertyReference1Impl(
    GlobalTimeTrackingSettings::class.java, "workTimeSettings",
    "getWorkTimeSettings()Ljetbrains/youtrack/timetracking/gaprest/WorkTimeSettings;", 0
) {
    override fun get(receiver: Any?): Any? {
        // Receivers of any other type fail the cast with ClassCastException.
        return (receiver as GlobalTimeTrackingSettings).workTimeSettings
    }
}
