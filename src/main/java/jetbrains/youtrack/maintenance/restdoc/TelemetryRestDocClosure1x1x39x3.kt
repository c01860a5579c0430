/*
 * Maps any GapDocStringBuilder argument to one constant description string, returned as Any,
 * unchanged.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object TelemetryRestDocClosure1x1x39x3 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder) : Any {
        return "Full size of the database."
    }
}
