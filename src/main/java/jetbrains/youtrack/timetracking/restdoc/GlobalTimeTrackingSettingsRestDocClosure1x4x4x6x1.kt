/*
 * Returns the fixed note requiring Low-level Admin Write permission, whatever builder is passed
 * in.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object GlobalTimeTrackingSettingsRestDocClosure1x4x4x6x1 : Function1<GapDocStringBuilder, Any> {
    override operator fun invoke(permissions: GapDocStringBuilder): Any = "Requires Low-level Admin Write permission."
}
