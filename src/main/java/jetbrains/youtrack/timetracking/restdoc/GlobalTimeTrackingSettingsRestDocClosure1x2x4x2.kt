/*
 * Returns the fixed description of minutes per working day, such as 480 for eight hours; the
 * builder is unused.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object GlobalTimeTrackingSettingsRestDocClosure1x2x4x2 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "Number of minutes per working day. For example, for an 8-hour day, it would be 480."
    }
}
