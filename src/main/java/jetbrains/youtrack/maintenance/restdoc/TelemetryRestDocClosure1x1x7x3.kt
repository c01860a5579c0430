/*
 * Returns a fixed description text for a documented field and does not use the builder argument.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object TelemetryRestDocClosure1x1x7x3 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any =
        "Location of the logs."
}
