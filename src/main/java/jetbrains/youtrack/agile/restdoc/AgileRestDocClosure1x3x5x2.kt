/*
 * Returns a fixed description of the several-sprints setting.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileRestDocClosure1x3x5x2 : (GapDocStringBuilder) -> Any {
    /**
     * The builder argument is unused.
     */
    override fun invoke(doc: GapDocStringBuilder): Any =
        "If true, cards can be present on several sprints of this board."
}
