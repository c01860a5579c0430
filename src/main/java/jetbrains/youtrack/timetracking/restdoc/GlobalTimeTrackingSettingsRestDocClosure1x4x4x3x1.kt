/*
 * Returns the fixed permission note, which names two permissions joined by OR, whatever builder is
 * passed.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object GlobalTimeTrackingSettingsRestDocClosure1x4x4x3x1 : Function1<GapDocStringBuilder, Any> {
    override operator fun invoke(permissions: GapDocStringBuilder): Any = "Requires Low-level Admin Write OR Update Project permission."
}
