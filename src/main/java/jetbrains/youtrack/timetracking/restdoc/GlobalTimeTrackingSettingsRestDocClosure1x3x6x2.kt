/*
 * Returns fixed description text for autoAttached, saying when the type is added to a project,
 * whatever builder is passed.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object GlobalTimeTrackingSettingsRestDocClosure1x3x6x2 : Function1<GapDocStringBuilder, Any> {
    override operator fun invoke(builder: GapDocStringBuilder): Any = "If true, this work item type is automatically added to a project, when you enable the time tracking for it."
}
