/*
 * Builds the actual burndown line for a report by replaying resolution changes of the report's
 * issues within the period. Each resolve adds an issue's original estimation to that day's
 * progress, and each reopen subtracts it. sprintTotalEstimation starts with the issues unresolved
 * now and is shifted by every applied change, so it moves toward the state before those changes.
 * Issues with no resolution event in the period are handled last, from their creation date.
 */
package jetbrains.youtrack.reports.impl.agile.burndown

import java.util.HashMap

import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.reports.ReportCalculationMonitor

import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.ge
import kotlinx.dnq.query.lt
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.iterator
import kotlinx.dnq.util.getDBName

import mu.KLogging

class ResolveEventBasedBurndownDataBuilder(report: XdBurndownReport, period: DatePeriod, now: Long) : EstimationBurndownDataBuilder(report, period, now) {

    override fun calculateRealBurndown(monitor: ReportCalculationMonitor) {
        // Keyed by the queried issues only; an event whose issue has no non-null estimation here
        // is skipped.
        val estimations = HashMap<XdIssue, Double?>()
        // Direction of the last seen event per issue: true for resolve, false for reopen, null
        // before any event.
        val lastResolutionEvents = HashMap<XdIssue, Boolean?>()

        // Only issues unresolved now, resolved since the period start or created since the period
        // start can change resolution inside the period.
        val issues = report.issues.query(XdIssue::resolved eq null or (XdIssue::resolved ge from) or (XdIssue::created ge from))
        val unprocessedIssues = hashSetOf<XdIssue>()

        issues.asSequence().forEach {
            unprocessedIssues += it
            val estimation = getOriginalEstimation(it)
            estimations[it] = estimation
            lastResolutionEvents[it] = null

            if (!it.isResolved) {
                sprintTotalEstimation += estimation
            }
        }

        // Only changes of the resolved property with timestamps in [from, till).
        val reversedEvents = issues.queryEvents((XdAbstractEvent::memberName eq XdIssue::resolved.getDBName()) and (XdAbstractEvent::timestamp lt till) and (XdAbstractEvent::timestamp ge from))

        var i = 0
        val size = reversedEvents.size()
        for (event in reversedEvents) {
            val issue = event.issue
            unprocessedIssues.remove(issue)
            val estimation = estimations[issue]
            if (estimation != null) {
                val wasChangeToResolvedState = lastResolutionEvents[issue]
                // A null old resolved value means the event moved the issue into the resolved
                // state.
                val isChangeToResolvedState = event.getOldPropertyValue(null) == null
                // Two successive events in the same direction are logged and not applied, but the
                // direction is still recorded below.
                when {
                    wasChangeToResolvedState == true && isChangeToResolvedState -> logger.warn { "Issue resolved twice in a row: $event" }
                    wasChangeToResolvedState == false && !isChangeToResolvedState -> logger.warn { "Issue reopened twice in a row: $event" }
                    else -> {
                        // resolving burns the estimation down, reopening adds it back
                        val delta = if (isChangeToResolvedState) estimation else -estimation
                        // Example: resolving an issue estimated at 5 adds 5 to that day's progress
                        // and 5 to the total, and a reopen met later in the walk subtracts both,
                        // netting 0. Days absent from data are skipped by the safe call.
                        data[toDayStart(event.timestamp)]?.progress += delta
                        sprintTotalEstimation += delta
                    }
                }
                lastResolutionEvents[issue] = isChangeToResolvedState
            }

            i++
            monitor.progress = 100 * i / size
        }

        // Remaining issues had no resolution change within the period.
        // Resolved ones created within the period are counted as resolved at creation.
        unprocessedIssues.forEach {
            val estimation = estimations[it] ?: return@forEach
            // from..till includes both ends, unlike the event filter above.
            if (it.isResolved && it.created in from..till) {
                data[toDayStart(it.created)]?.progress += estimation
                sprintTotalEstimation += estimation
            }
        }
    }


    companion object : KLogging()
}
