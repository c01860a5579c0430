/*
 * Returns a fixed description of the explicit query setting and ignores the builder it receives.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileRestDocClosure1x3x11x2 : (GapDocStringBuilder) -> Any {
    /**
     * The HTML code tag stays in the returned text as written.
     */
    override fun invoke(doc: GapDocStringBuilder): Any =
        "Issues that match this query will appear on the board. This setting applies only if <code>isExplicit == false</code>."
}
