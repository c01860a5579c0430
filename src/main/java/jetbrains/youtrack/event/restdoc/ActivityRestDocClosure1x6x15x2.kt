/*
 * Returns a fixed two-sentence text about the filter field, and ignores the GapDocStringBuilder
 * argument entirely.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x6x15x2 : Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any {
        // No trimIndent is applied, so the leading newline and the indentation of each line stay
        // in the returned string.
        return """
                The filter field. It contains the additional information about the modified property in the target entity.
                For example, the information about a link type, or the type of the modified custom field or bundle, and so on.
                """
    }
}
