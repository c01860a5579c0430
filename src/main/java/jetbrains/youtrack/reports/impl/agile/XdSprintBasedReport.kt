/*
 * Defines the shared contract for agile reports built from one sprint: an implementer supplies
 * only the sprint, and the defaults derive everything else from it. The issue query comes from the
 * board's report settings, and the issues are the sprint's reported issues with card subtasks
 * filtered out. The date range is set in the board owner's timezone, and the read check goes
 * against the board. When the sprint has no dates, the range falls back to a window of
 * sprintLength ending now.
 */
package jetbrains.youtrack.reports.impl.agile

import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.charisma.parser.date.RangeDatePeriod
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.getReportedIssues
import jetbrains.youtrack.api.dates.getDateFinishInTimezone
import jetbrains.youtrack.api.dates.shiftTimeToZone
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.timezone
import kotlinx.dnq.query.XdQuery
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period

/**
 * Base interface for Agile reports that use a sprint as the main report source
 */
interface XdSprintBasedReport {
    val sprint: XdSprint

    /**
     * Default window length, used by datePeriod only when the sprint has neither a start nor a
     * finish.
     */
    val sprintLength: Period
        get() {
            return Period.weeks(2)
        }

    val issuesQuery: String?
        get() = sprint.agile.reportSettings.issuesQuery

    val effectiveQuery: String?
        get() = getSprintBasedQuery(sprint, issuesQuery)

    val issues: XdQuery<XdIssue>
        get() = filterCardSubtasks(sprint.getReportedIssues(issuesQuery), sprint)

    fun datePeriod(now: Long): DatePeriod {
        val ownerZone = sprint.agile.owner.timezone()
        val sprintStartInUTC = sprint.start
        val sprintFinishInUTC = sprint.finish
        val sprintStartInOwnerZone: Long?
        val sprintFinishInOwnerZone: Long?
        if (sprintStartInUTC == null && sprintFinishInUTC == null) {
            // no sprint dates: take the last sprintLength up to now in the owner's timezone
            sprintStartInOwnerZone = getDateFinishInTimezone(DateTime(now).minus(sprintLength).millis, ownerZone) + 1
            sprintFinishInOwnerZone = getDateFinishInTimezone(now, ownerZone)
        } else {
            // This branch runs when at least one sprint date is set, so the other one may still be
            // null and is passed to shiftTimeToZone as it is.
            sprintStartInOwnerZone = shiftTimeToZone(sprintStartInUTC, DateTimeZone.UTC, ownerZone)
            sprintFinishInOwnerZone = shiftTimeToZone(sprintFinishInUTC, DateTimeZone.UTC, ownerZone)
        }
        return RangeDatePeriod(sprintStartInOwnerZone, sprintFinishInOwnerZone)
    }

    /**
     * Defaults to the logged-in user, and access follows the board's READ permission rather than
     * the sprint's.
     */
    fun canReadThis(user: XdUser = xdLoggedInUser): Boolean {
        return sprint.agile.isAccessible(Operation.READ, user)
    }
}
