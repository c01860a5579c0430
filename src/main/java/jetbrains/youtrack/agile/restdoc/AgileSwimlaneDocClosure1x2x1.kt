/*
 * Writes the attribute-based swimlane description into the given builder through its p call and
 * returns nothing, while the sibling closures return their text.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.p

object AgileSwimlaneDocClosure1x2x1 : (GapDocStringBuilder) -> Unit {
    override fun invoke(doc: GapDocStringBuilder) {
        // The text keeps its embedded newline and the run of leading spaces exactly as written.
        doc.p {
            "Settings of swimlanes that are identified by the set of values in the selected field. \n" +
                    "                For example, you can set swimlanes to represent issues for each Assignee."
        }
    }
}
