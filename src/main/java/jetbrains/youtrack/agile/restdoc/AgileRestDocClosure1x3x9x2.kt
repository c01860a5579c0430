/*
 * Returns a fixed description of the disable-sprints setting and leaves the builder unused.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileRestDocClosure1x3x9x2 : (GapDocStringBuilder) -> Any {
    /**
     * The same string is returned on every call.
     */
    override fun invoke(doc: GapDocStringBuilder): Any =
        "If true, agile board has no distinct sprints in UI. However, in API it will look like it has only one active (not-archived) sprint."
}
