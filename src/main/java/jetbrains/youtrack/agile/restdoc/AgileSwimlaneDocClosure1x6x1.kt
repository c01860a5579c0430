/*
 * Returns fixed text mentioning AttributeBasedSwimlaneSettings; the GapDocStringBuilder argument
 * is ignored, so every call yields identical output.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileSwimlaneDocClosure1x6x1: (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any =
      "Represents a single swimlane in case of AttributeBasedSwimlaneSettings."
}
