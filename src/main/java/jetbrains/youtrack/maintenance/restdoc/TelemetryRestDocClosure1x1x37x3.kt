/*
 * Function of a GapDocStringBuilder that returns the same fixed description string for any builder
 * passed.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object TelemetryRestDocClosure1x1x37x3 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder) : Any {
        return "Size of the database (without blobs)."
    }
}
