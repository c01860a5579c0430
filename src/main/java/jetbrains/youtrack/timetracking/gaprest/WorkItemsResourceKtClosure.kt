package jetbrains.youtrack.timetracking.gaprest

import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

/**
 * The REST view of a stored work item.
 */
internal object WorkItemsResourceKtClosure : (XdIssueWorkItem) -> IssueWorkItem {
    override fun invoke(workItem: XdIssueWorkItem): IssueWorkItem = XodusDatabase.wrap(IssueWorkItem::class.java, workItem.entity)
}
