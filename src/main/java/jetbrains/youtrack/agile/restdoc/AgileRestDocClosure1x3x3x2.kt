/*
 * Returns a fixed description of the isExplicit setting and ignores the builder passed in.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileRestDocClosure1x3x3x2 : (GapDocStringBuilder) -> Any {
    /**
     * The string is returned unchanged on every call.
     */
    override fun invoke(doc: GapDocStringBuilder): Any =
        "If true, issues should be added to the board manually. If false, issues are shown on the board based on the query and/or value of a field."
}
