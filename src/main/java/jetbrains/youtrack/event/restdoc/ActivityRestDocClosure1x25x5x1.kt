/*
 * Returns fixed text that wraps targetMember in an HTML code element; the builder argument p1 is
 * never read.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x25x5x1 : (GapDocStringBuilder) -> kotlin.String {
    override fun invoke(p1: GapDocStringBuilder): kotlin.String {
        return "The name of property refining <code>targetMember</code>."
    }
}
