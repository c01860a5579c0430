/*
 * Returns the fixed description of the first weekday index, which it notes depends on the locale;
 * the builder is ignored.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object GlobalTimeTrackingSettingsRestDocClosure1x2x8x3 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "Index of the first day of week. It depends on server locale."
    }
}
