/*
 * Returns one constant description string on every call; the GapDocStringBuilder argument is never
 * read.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileSwimlaneDocClosure1x5x1: (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any = "Represents string reference to the value."
}
