/*
 * Produces the same fixed thread-count description string for any GapDocStringBuilder passed in.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object TelemetryRestDocClosure1x1x45x3 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder) : Any {
        return "Number of report calculator threads."
    }
}
