/*
 * Filter for a query over seen messages: it matches those linked to the given issue as its root
 * message.
 */
package jetbrains.youtrack.mailbox.rest

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.mailbox.persistence.XdSeenMessage
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * Keeps the seen message that created the issue.
 */
internal class SourceEmailResourceGetIssueSourceEmailEmailClosure(private val issue: XdIssue) : (FilteringContext, XdSeenMessage) -> XdSearchingNode {
    override fun invoke(filter: FilteringContext, it: XdSeenMessage): XdSearchingNode {
        // Requiring issueRoot true leaves out other seen messages that point at the same issue.
        return with(filter) { (it.issue eq issue).and(it.issueRoot eq true) }
    }
}
