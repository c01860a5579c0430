/*
 * Normalizes a work item's date to midnight in UTC when it isn't already, recording the
 * pre-normalization value in oldDate.
 */
package jetbrains.youtrack.timetracking.refactorings

import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.isMidnightInUTC
import jetbrains.youtrack.timetracking.persistence.toMidnightInUTC

object RefactoringFixCorruptedWorkItemDateApplyClosure : (XdIssueWorkItem) -> Unit {
    override fun invoke(it: XdIssueWorkItem) {
        // Dates already at midnight UTC are skipped, so re-applying this changes nothing.
        if (!it._date.isMidnightInUTC()) {
            // Keep the first original value before normalizing the date
            if (it.oldDate == null) {
                it.oldDate = it._date
            }
            // The conversion also takes the item's creator, not only the date.
            it._date = it._date.toMidnightInUTC(it.creator)
        }
    }
}
