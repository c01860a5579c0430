/*
 * Returns a constant description of a change to the markup-choice flag, and ignores the builder.
 * Its raw string keeps the surrounding newlines and indentation, because no trimIndent is applied.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x16x1 : (GapDocStringBuilder) -> String {
  override fun invoke(builder: GapDocStringBuilder): String = """
            Represents the change of the boolean flag that indicates whether YouTrack Wiki or Markdown
            is used in the target entity as a markup language. If "true", then the markdown is used.
            Otherwise, YouTrack Wiki markup.
            """
}
