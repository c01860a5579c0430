/*
 * Returns the fixed note requiring Read Work Item permission, whatever builder is passed in.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object GlobalTimeTrackingSettingsRestDocClosure1x4x6x2x1 : Function1<GapDocStringBuilder, Any> {
    override operator fun invoke(permissions: GapDocStringBuilder): Any = "Requires Read Work Item permission."
}
