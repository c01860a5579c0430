/*
 * Removes sprint-based burndown and cumulative flow reports whose sprint link is missing or points
 * to a removed sprint, then records the refactoring as applied. Each report type is scanned from a
 * list snapshot and each deletion is flushed at once. A per-report catch keeps one failure from
 * stopping the rest.
 */
package jetbrains.youtrack.reports.refactorings

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.reports.impl.agile.burndown.XdSprintBasedBurndownReport
import jetbrains.youtrack.reports.impl.agile.cumulative.XdSprintBasedCumulativeFlowReport
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.getSafe
import mu.KLogging

/**
 * Deletes sprint-based agile reports that have no link to an existing sprint.
 */
@Suppress("unused")
class RefactoringDeleteIncorrectAgileReports : XdRefactoring() {
    override fun getName() = "RefactoringDeleteIncorrectAgileReports v1"

    /**
     * Setting the configuration option to the exact string true makes this return true whatever
     * the base check decides; any other value defers to the base check.
     */
    override fun shouldApply(): Boolean {
        return "true" == ConfigurationParameter.getParameter(OPTION) || super.shouldApply()
    }

    override fun apply() {
        var counter = 0

        XdSprintBasedBurndownReport.all().toList().forEach { report ->
            try {
                val sprint = report.getSafe(XdSprintBasedBurndownReport::sprint)

                if (sprint == null || sprint.isRemoved) {
                    logger.info { "Deleting Agile Report (Burndown) because is has no proper sprint: $report" }
                    // The counter rises only after both delete and flush succeed, so a report
                    // whose deletion throws is logged as an error and not counted.
                    report.delete()
                    flush()

                    counter += 1
                }
            } catch (e: Exception) {
                logger.error(e) { "Failed to delete corrupted agile report (Burndown): $report" }
            }
        }

        XdSprintBasedCumulativeFlowReport.all().toList().forEach { report ->
            try {
                val sprint = report.getSafe(XdSprintBasedCumulativeFlowReport::sprint)

                if (sprint == null || sprint.isRemoved) {
                    logger.info { "Deleting Agile Report (Cumulative Flow) because is has no proper sprint: $report" }
                    report.delete()
                    flush()

                    counter += 1
                }
            } catch (e: Exception) {
                logger.error(e) { "Failed to delete corrupted agile report (Cumulative Flow): $report" }
            }
        }

        // The counter sums both report types; a total of zero yields the nothing-found message.
        logger.info {
            if (counter > 0) {
                "Deleted $counter corrupted agile reports without link to the proper sprint"
            } else {
                "No agile reports without link to the proper sprint was found"
            }
        }

        // Reached even when some deletions failed, since those errors were caught inside the
        // loops.
        markApplied()
    }

    companion object : KLogging() {
        private const val OPTION = "jetbrains.youtrack.reports.refactorings.deleteIncorrectAgileReports"
    }
}
