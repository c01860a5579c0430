/*
 * Supplies a fixed description of a VCS change activity, and the builder argument goes unused.
 */
package jetbrains.youtrack.integration.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object VcsChangeActivityRestDocClosure1x1x1: (GapDocStringBuilder) -> String {
    override fun invoke(builder: GapDocStringBuilder): String
            = "Represents an update in the list of VCSChanges of an issue."
}
