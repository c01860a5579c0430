/*
 * Returns a fixed description of the sprint sync field, ignoring the builder argument.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileRestDocClosure1x3x13x2 : (GapDocStringBuilder) -> Any {
    /**
     * The HTML code tag is part of the returned string.
     */
    override fun invoke(doc: GapDocStringBuilder): Any =
        "Based on the value of this field, issues will be assigned to the sprints. This setting applies only if <code>isExplicit == false</code>."
}
