/*
 * Returns a fixed description of the default sprint setting and ignores the builder.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileRestDocClosure1x3x7x2 : (GapDocStringBuilder) -> Any {
    /**
     * The HTML code tag is kept in the text.
     */
    override fun invoke(doc: GapDocStringBuilder): Any =
        "New cards are added to this sprint by default. This setting applies only if <code>isExplicit == true</code>."
}
