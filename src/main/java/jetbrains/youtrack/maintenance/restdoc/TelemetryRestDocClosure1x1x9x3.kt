/*
 * Returns a fixed description text for the processor count and does not use the builder argument.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object TelemetryRestDocClosure1x1x9x3 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any =
        "Number of available processors."
}
