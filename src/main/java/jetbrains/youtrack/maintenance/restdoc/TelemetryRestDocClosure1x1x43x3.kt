/*
 * Function of GapDocStringBuilder yielding one constant description string regardless of builder.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object TelemetryRestDocClosure1x1x43x3 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder) : Any {
        return "Online users."
    }
}
