/*
 * Returns a constant description of a text change that supports markup, and ignores the builder.
 * The raw string keeps its leading newline and indentation, because no trimIndent is applied.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x15x1 : (GapDocStringBuilder) -> String {
  override fun invoke(builder: GapDocStringBuilder): String = """
            Represents a change in a <code>String</code>-type attribute with the support of markup:
            <code>description</code> in an Issue or IssueWorkItem, and the <code>text</code> of the IssueComment.
            This entity lets you get the rendered text after the change.
            """
}
