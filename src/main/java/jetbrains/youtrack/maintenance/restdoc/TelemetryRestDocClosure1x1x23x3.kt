/*
 * Supplies a fixed description of the pending asynchronous job count, and the builder argument is
 * ignored.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object TelemetryRestDocClosure1x1x23x3 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any = "Number of pending asynchronous jobs."
}
