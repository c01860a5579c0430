/*
 * Returns a fixed description of the hide-subtasks setting and leaves the builder argument unused.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileRestDocClosure1x3x15x2 : (GapDocStringBuilder) -> Any {
    /**
     * The HTML code tag is kept in the text.
     */
    override fun invoke(doc: GapDocStringBuilder): Any =
        "If true, subtasks of the cards, that are present on the board, will be hidden if they match board query. This setting applies only if <code>isExplicit == false</code>."
}
