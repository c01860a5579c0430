/*
 * Returns fixed description text for creating a work item type, stating that name must be in the
 * request body.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object GlobalTimeTrackingSettingsRestDocClosure1x4x4x3x2 : Function1<GapDocStringBuilder, Any> {
    override operator fun invoke(builder: GapDocStringBuilder): Any = "Create a new work item type. To create a new type, you must provide the <code>name</code> property in the request body."
}
