/*
 * Returns a fixed description of the VCS change author and ignores the builder argument.
 */
package jetbrains.youtrack.integration.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object VcsChangeActivityRestDocClosure1x1x7x1: (GapDocStringBuilder) -> String {
    /**
     * The raw string is not trimmed, so its leading newline, indentation and trailing spaces stay
     * in the returned text.
     */
    override fun invoke(builder: GapDocStringBuilder): String
            = """
                Author of the VCS change. If, at the moment of fetching the VCS change, YouTrack fails to find a user
                that matches its author, then the activity author is set to the <code>VcsUnresolvedUser</code>.
                """
}
