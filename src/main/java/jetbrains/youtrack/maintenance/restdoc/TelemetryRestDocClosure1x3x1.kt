/*
 * Returns a fixed resource description text that ends with a trailing space, and does not use the
 * builder argument.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object TelemetryRestDocClosure1x3x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any =
        "This resource lets you get telemetry data of your YouTrack service. "
}
