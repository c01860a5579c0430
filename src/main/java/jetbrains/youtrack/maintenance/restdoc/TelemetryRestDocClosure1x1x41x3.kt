/*
 * Returns a fixed text-index description string for whatever GapDocStringBuilder is supplied.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object TelemetryRestDocClosure1x1x41x3 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder) : Any {
        return "Size of the text index."
    }
}
