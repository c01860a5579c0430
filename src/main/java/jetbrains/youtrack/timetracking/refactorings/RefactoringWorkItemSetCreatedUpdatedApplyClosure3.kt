/*
 * Query predicate that matches work item drafts whose created timestamp is unset.
 */
package jetbrains.youtrack.timetracking.refactorings

import jetbrains.youtrack.timetracking.persistence.XdWorkItemDraft

import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal object RefactoringWorkItemSetCreatedUpdatedApplyClosure3 : Function2<FilteringContext, XdWorkItemDraft, XdSearchingNode> {
  override fun invoke(filteringContext: FilteringContext, workItem: XdWorkItemDraft): XdSearchingNode {
    // null is cast to Long? so the comparison is typed against the Long created property.
    return with(filteringContext) { workItem.created eq null as Long? }
  }
}
