/*
 * Query predicate that matches issue work items whose created timestamp is unset.
 */
package jetbrains.youtrack.timetracking.refactorings

import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal object RefactoringWorkItemSetCreatedUpdatedApplyClosure : Function2<FilteringContext, XdIssueWorkItem, XdSearchingNode> {
  override fun invoke(filteringContext: FilteringContext, workItem: XdIssueWorkItem): XdSearchingNode {
    // The cast types null as a Long so the comparison resolves against the Long-valued created
    // property.
    return with(filteringContext) { workItem.created eq null as Long? }
  }
}
