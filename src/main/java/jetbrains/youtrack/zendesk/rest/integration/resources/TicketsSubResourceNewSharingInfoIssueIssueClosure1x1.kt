/*
 * Initializes an issue created from a ticket by copying the ticket subject into the summary and
 * turning on Markdown for it.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.zendesk.rest.integration.NHDTicket

/**
 * @see TicketsSubResource.newSharingInfo
 */
internal class TicketsSubResourceNewSharingInfoIssueIssueClosure1x1(private val ticket: NHDTicket) : (XdIssue) -> Unit {
    override fun invoke(issue: XdIssue) {
        issue.summary = ticket.subject
        issue.usesMarkdown = true
    }
}
