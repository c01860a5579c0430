/*
 * Filter for a query over mail rules that matches those whose project is the given one.
 */
package jetbrains.youtrack.mailbox.plugin

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.mailbox.persistence.XdMailboxRule
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * Keeps the mail rules of the given project.
 */
internal class MailboxRuleProjectCloneHandlerCloneClosure(private val project: XdProject) : (FilteringContext, XdMailboxRule) -> XdSearchingNode {
    override fun invoke(filter: FilteringContext, it: XdMailboxRule): XdSearchingNode {
        // Inside FilteringContext, eq builds a query condition rather than comparing values in
        // memory.
        return with(filter) { it.project eq project }
    }
}
