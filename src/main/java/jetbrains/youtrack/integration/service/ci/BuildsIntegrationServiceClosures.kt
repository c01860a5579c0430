/*
 * Function objects that map an issue to its readable id, and any value to its toString text, as
 * CharSequence.
 */
package jetbrains.youtrack.integration.service.ci

import jetbrains.youtrack.core.persistent.issue.XdIssue

internal object BuildsIntegrationServiceProcessMatchingIssuesClosure : (XdIssue) -> CharSequence {
    override fun invoke(issue: XdIssue): CharSequence = issue.idReadable
}

internal object BuildsIntegrationServiceProcessRelatedIssuesClosure1x1 : (Any?) -> CharSequence {
    /**
     * A null error yields the text "null".
     */
    override fun invoke(error: Any?): CharSequence = error.toString()
}
