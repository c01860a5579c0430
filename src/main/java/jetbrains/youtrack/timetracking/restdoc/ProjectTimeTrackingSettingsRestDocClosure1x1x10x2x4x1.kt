/*
 * Returns a fixed permissions note naming three alternative work item permissions; the builder,
 * named permissions here, is unused.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ProjectTimeTrackingSettingsRestDocClosure1x1x10x2x4x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(permissions: GapDocStringBuilder): Any {
        return "Requires Read Work Item OR Update Work Item OR Create Work Item permission"
    }
}
