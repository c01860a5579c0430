/*
 * Singleton function that ignores the given GapDocStringBuilder and returns a fixed description
 * string.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileSwimlaneDocClosure1x4x3x3: (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any = "Name of a value."
}
