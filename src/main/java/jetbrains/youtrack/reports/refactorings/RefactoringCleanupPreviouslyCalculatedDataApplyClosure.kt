package jetbrains.youtrack.reports.refactorings

import jetbrains.youtrack.reports.impl.XdReport

/**
 * Marks a report for recalculation and drops its previously calculated data.
 */
internal object RefactoringCleanupPreviouslyCalculatedDataApplyClosure : (XdReport<*>) -> Unit {
    /**
     * Clearing the data and setting the flag together makes the next calculation start from
     * scratch.
     */
    override fun invoke(it: XdReport<*>) {
        it.requiresRecalculation = true
        it.data = null
    }
}
