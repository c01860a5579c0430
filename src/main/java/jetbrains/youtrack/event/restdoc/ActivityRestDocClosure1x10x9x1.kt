/*
 * Returns the fixed description of the author group: the author's group most relevant to the
 * target issue's project; the builder is ignored.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x10x9x1 : Function1<GapDocStringBuilder, Any> {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "The user group, to which the author of the activity belongs, and that is the most relevant to the project of the target issue."
    }
}
