/*
 * Returns a constant description of added VCS changes and never reads the supplied
 * GapDocStringBuilder.
 */
package jetbrains.youtrack.integration.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object VcsChangeActivityRestDocClosure1x1x5x1: (GapDocStringBuilder) -> String {
    override fun invoke(builder: GapDocStringBuilder): String
            = "List of added VCS changes."
}
