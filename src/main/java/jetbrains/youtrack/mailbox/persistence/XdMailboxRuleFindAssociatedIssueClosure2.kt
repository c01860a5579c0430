/*
 * Finds the issue a fetched mail refers to within one project: SubjectParser reads an issue ID
 * from the raw subject using the project's short name, and issueByIdProvider resolves it.
 */
package jetbrains.youtrack.mailbox.persistence

import jetbrains.youtrack.api.service.issueByIdProvider
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.mailbox.fetch.FetchedMessage
import jetbrains.youtrack.mailbox.fetch.SubjectParser

internal class XdMailboxRuleFindAssociatedIssueClosure2(private val message: FetchedMessage) : Function1<XdProject, XdIssue?> {
    override operator fun invoke(project: XdProject): XdIssue? {
        val issueId = SubjectParser.getSubjectIssueId(project.shortName, message.rawSubject)
        // A subject with no parsable ID gives null without any lookup.
        return issueId?.let { issueByIdProvider.getIssueById(it) }
    }
}
