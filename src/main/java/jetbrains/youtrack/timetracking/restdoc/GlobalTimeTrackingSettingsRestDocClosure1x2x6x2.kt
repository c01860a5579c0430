/*
 * Returns the fixed description of working-day indexes, where Sunday is 0 and Monday is 1; the
 * builder is unused.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object GlobalTimeTrackingSettingsRestDocClosure1x2x6x2 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "The indexes of the days of the week that are counted as working days. Sunday's index is 0, Monday's index is 1 and so on."
    }
}
