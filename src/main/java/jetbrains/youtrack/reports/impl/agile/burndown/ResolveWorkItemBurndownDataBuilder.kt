/*
 * Builds a burndown that mixes resolution changes with logged work. For each issue, resolution
 * events in the period and work items before till are collected as timestamped changes, sorted,
 * then replayed against the issue's original estimation. Work items consume that estimation up to
 * its size, resolving burns whatever is left, and reopening adds it back. Work item durations from
 * the period start on are also added to each day's spent value. usedWorkItems is set while issues
 * are processed, so yLabel reflects it only after burndown has run for them.
 */
package jetbrains.youtrack.reports.impl.agile.burndown

import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.youtrack.api.dates.shiftTimeToZone
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.getEventsDirect
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.persistent.timezone
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.workItems

import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.getDBName

import mu.KLogging

import org.joda.time.DateTimeZone

class ResolveWorkItemBurndownDataBuilder(report: XdBurndownReport, period: DatePeriod, now: Long) : IssueBasedBurndownDataBuilder(report, period, now) {

    override val yLabel: String
        get() = if (usedWorkItems)
            localizer.localizedMsg("FloatMaxWorkItemBurndownDataBuilder.Effort_remaining/spent")
        else
            super.yLabel

    override fun isSpentTimeCalculated() = true

    private var usedWorkItems = false

    override fun burndown(issue: XdIssue) {
        val changes = arrayListOf<EstimationChange>()

        // Starts at the current resolved date and is rewound one event at a time, ending as the
        // resolved date at the period start.
        var historicResolvedDate = issue.resolved
        for (event in issue.getEventsDirect(XdAbstractEvent::memberName eq XdIssue::resolved.getDBName()).toList().reversed()) {
            val date = event.timestamp
            if (date < from) {
                // events are walked from newest to oldest
                break
            }

            val resolvedDateAfter = historicResolvedDate
            // The event's old value is the resolved date before it; the current state is the
            // default when the event carries none.
            val resolvedDateBefore = event.getOldPropertyValue(historicResolvedDate) as Long?
            historicResolvedDate = resolvedDateBefore

            // Events at or after till are skipped only after rewinding, so the state before them
            // stays correct.
            if (date >= till) continue

            // Exactly one null side is a real resolve or reopen; the flag is true when the issue
            // became resolved.
            when {
                resolvedDateBefore == null && resolvedDateAfter == null -> logger.warn { "Resolution change without resolved date: $event" }
                resolvedDateBefore != null && resolvedDateAfter != null -> logger.warn { "Resolution change between resolved dates: $event" }
                else -> changes.add(EstimationChange(date, 0.0, resolvedDateBefore == null))
            }
        }

        if (issue.isWorkItemBased()) {
            usedWorkItems = true
            issue.workItems.asIterable().forEach {
                // Work item dates are moved from UTC into the report owner's time zone before
                // being compared with the period bounds.
                val date = shiftTimeToZone(it.date, DateTimeZone.UTC, report.owner.timezone())
                if (date >= till) return@forEach
                val progress = it.duration.toDouble()
                // Items dated before from are still queued so they consume estimation, but only
                // later ones count as spent.
                changes.add(EstimationChange(date, progress, null))
                if (date >= from) {
                    data[toDayStart(date)]?.spent += progress
                }
            }
        }

        val issueEstimation = issue.originalEstimation
        // A null value after rewinding means the issue was unresolved when the period began, so
        // its estimation joins the total.
        val issueWasUnresolvedAtStart = historicResolvedDate == null
        if (issueWasUnresolvedAtStart) {
            sprintTotalEstimation += issueEstimation
        }
        // Sorted by timestamp only; ties keep insertion order because the list sort is stable.
        changes.sort()
        burndownFromQueue(changes, issueEstimation, issueWasUnresolvedAtStart)
    }

    private fun burndownFromQueue(directOrderedProgressChanges: List<EstimationChange>, initialEstimation: Double, initialIssueResolved: Boolean) {
        var onlyWorkItemBaseEstimationRemain = initialEstimation
        // The third argument is whether the issue was unresolved at the start, so this holds the
        // resolved state at the start.
        var issueResolved = !initialIssueResolved
        directOrderedProgressChanges.forEach { change ->
            var progress: Double
            val date = change.timestamp
            val resolution = change.resolution
            if (null == resolution) { // WorkItem change
                // Example: an estimation of 8 with work items of 5 and 6 yields progress 5 then 3,
                // leaving 0.
                if (change.progress > onlyWorkItemBaseEstimationRemain) {
                    // ok - we have long work, but it doesn't mean that issue estimation may be negative
                    progress = onlyWorkItemBaseEstimationRemain
                } else {
                    progress = change.progress
                }
                onlyWorkItemBaseEstimationRemain -= progress

                // The estimation is still consumed while resolved; only that day's progress is
                // dropped.
                if (issueResolved) progress = 0.0 // ignore work items in resolved state
            } else { // change resolution state
                if (resolution) {
                    // Example: an estimation of 8 with 5 logged earlier burns 3 on resolve, and a
                    // reopen adds back what remains.
                    progress = onlyWorkItemBaseEstimationRemain  // may differ from the initial estimation when work was logged before
                } else {
                    progress = -onlyWorkItemBaseEstimationRemain
                }
                issueResolved = resolution
            }
            // Changes before the period only update the running state.
            if (date >= from) {
                data[toDayStart(date)]?.progress += progress
            }
        }
    }

    private fun XdIssue.isWorkItemBased(): Boolean {
        val settings = project.timeTrackingSettings
        // Work items are used only when time tracking is on and a spent-time field is set.
        return settings.enabled && settings.spentTime != null
    }

    private class EstimationChange(
        val timestamp: Long,
        val progress : Double,
        val resolution: Boolean?
    ) : Comparable<Any> {
        /**
         * Orders by timestamp alone and casts the other object to EstimationChange.
         */
        override fun compareTo(other: Any): Int {
            return timestamp.compareTo((other as EstimationChange).timestamp)
        }
    }


    companion object : KLogging()
}
