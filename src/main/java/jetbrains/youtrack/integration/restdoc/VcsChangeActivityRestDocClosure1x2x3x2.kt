/*
 * Returns a constant description of the unresolved author's name and never consults the supplied
 * builder.
 */
package jetbrains.youtrack.integration.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object VcsChangeActivityRestDocClosure1x2x3x2: (GapDocStringBuilder) -> String {
    override fun invoke(builder: GapDocStringBuilder): String
            = "Name of the VCS change author that wasn't found in the list of YouTrack users."
}
