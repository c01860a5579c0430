/*
 * Supplies a fixed description of the database queries cache size, and the builder argument is
 * ignored.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object TelemetryRestDocClosure1x1x25x3 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any = "Size of the database queries cache."
}
