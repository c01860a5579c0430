/*
 * Returns a fixed sentence naming the user group allowed to update board settings, and never reads
 * the builder argument.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AgileRestDocClosure1x1x12x1 : (GapDocStringBuilder) -> String {
    override fun invoke(@Suppress("UNUSED_PARAMETER") doc: GapDocStringBuilder) = "Group of users who can update board settings."
}
