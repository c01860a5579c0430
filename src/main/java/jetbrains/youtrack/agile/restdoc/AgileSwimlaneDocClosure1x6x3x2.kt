/*
 * Ignores its GapDocStringBuilder argument and returns the same constant description text every
 * time.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileSwimlaneDocClosure1x6x3x2: (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any = "Name of the swimlane."
}
