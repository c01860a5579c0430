/*
 * Returns fixed description text for a work item type's name, whatever builder is passed.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object GlobalTimeTrackingSettingsRestDocClosure1x3x4x2 : Function1<GapDocStringBuilder, Any> {
    override operator fun invoke(builder: GapDocStringBuilder): Any = "The name of the work item type."
}
