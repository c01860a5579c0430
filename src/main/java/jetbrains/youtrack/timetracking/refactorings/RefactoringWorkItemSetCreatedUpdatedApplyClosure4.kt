/*
 * Sets a work item draft's created timestamp to the current system time in epoch milliseconds,
 * overwriting any earlier value.
 */
package jetbrains.youtrack.timetracking.refactorings

import jetbrains.youtrack.timetracking.persistence.XdWorkItemDraft

internal object RefactoringWorkItemSetCreatedUpdatedApplyClosure4 : Function1<XdWorkItemDraft, Unit> {
  override fun invoke(workItem: XdWorkItemDraft) {
    workItem.created = System.currentTimeMillis()
  }
}
