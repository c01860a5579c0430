/*
 * Returns a constant description of removed VCS changes and never reads the supplied
 * GapDocStringBuilder.
 */
package jetbrains.youtrack.integration.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object VcsChangeActivityRestDocClosure1x1x3x1: (GapDocStringBuilder) -> String {
    override fun invoke(builder: GapDocStringBuilder): String
            = "List of removed VCS changes."
}
