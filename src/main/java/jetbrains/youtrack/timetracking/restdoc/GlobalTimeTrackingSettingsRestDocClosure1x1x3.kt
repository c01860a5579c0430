/*
 * Reads the workItemTypes list from a GlobalTimeTrackingSettings through a read-only property
 * reference.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.GlobalTimeTrackingSettings
import kotlin.jvm.internal.PropertyReference1Impl

internal object GlobalTimeTrackingSettingsRestDocClosure1x1x3 : PropertyReference1Impl(
    GlobalTimeTrackingSettings::class.java, "workItemTypes", "getWorkItemTypes()Ljava/util/List;", 0
) {
    override fun get(receiver: Any?): Any? {
        // A receiver of any other type throws ClassCastException.
        return (receiver as GlobalTimeTrackingSettings).workItemTypes
    }
}
