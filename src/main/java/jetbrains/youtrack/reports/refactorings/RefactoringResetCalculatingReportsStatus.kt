/*
 * Switches every report stored in the CALCULATING state to READY and marks it as needing
 * recalculation.
 */
package jetbrains.youtrack.reports.refactorings

import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportState
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter

class RefactoringResetCalculatingReportsStatus : XdRefactoring() {

    /**
     * Reports in other states are left as they are, so a second run changes nothing unless reports
     * entered CALCULATING in between.
     */
    override fun apply() {
        XdReport.filter { it.state eq XdReportState.CALCULATING }.asSequence().forEach {
            it.state = XdReportState.READY
            it.requiresRecalculation = true
        }
    }
}
