/*
 * Returns one constant description joined from two string literals; the GapDocStringBuilder
 * argument is unused, so output never changes.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileSwimlaneDocClosure1x6x5x2: (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any = "If true, issues in this swimlane are considered to be resolved. " +
      "Can be updated only for newly created value."
}
