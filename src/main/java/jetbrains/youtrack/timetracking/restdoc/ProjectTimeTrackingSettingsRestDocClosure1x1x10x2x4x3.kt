/*
 * Returns the fixed description for reading one work item type of a project, ignoring the builder
 * argument.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ProjectTimeTrackingSettingsRestDocClosure1x1x10x2x4x3 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Read the attributes of the specific work item type in the project."
    }
}
