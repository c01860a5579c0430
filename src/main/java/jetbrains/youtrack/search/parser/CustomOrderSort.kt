/*
 * Reorders issues by the custom order kept for a folder, using the ordered-issues provider that
 * the hierarchy roots provider returns for that folder.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.persistent.sortOrder.hierarchyRootsOrderProvider
import jetbrains.charisma.persistent.sortOrder.OrderedIssuesProvider
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.SortProperty
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery

class CustomOrderSort(val folder: XdIssueFolder?) : SortProperty {
    override fun sort(issues: XdQuery<XdIssue>, context: IContext): XdQuery<XdIssue> {
        // The cast fails with ClassCastException if the returned provider is not an
        // OrderedIssuesProvider.
        val provider = hierarchyRootsOrderProvider.getOrderedIssuesProvider(folder) as OrderedIssuesProvider<*>
        // the listener is only notified when sorting within the context's own folder
        return provider.applyCustomOrder(issues.entityIterable,
                if (folder == context.contextFolders?.firstOrNull()) context.orderedIssuesListener else null).asQuery(XdIssue)
    }
}
