/*
 * Returns a constant description of a VCS change author who is not a known user, and the
 * GapDocStringBuilder parameter is never read.
 */
package jetbrains.youtrack.integration.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object VcsChangeActivityRestDocClosure1x2x1: (GapDocStringBuilder) -> String {
    override fun invoke(builder: GapDocStringBuilder): String
            ="Represents an author of a VCS change that could not be found in the list of YouTrack users."
}
