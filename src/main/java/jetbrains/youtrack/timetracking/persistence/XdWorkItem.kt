/*
 * Time-tracking extensions on issues and timestamps. Timestamps are moved to the UTC start of
 * their date, using the user's, the application's or a given timezone. An issue's spent-time field
 * is recomputed from the summed durations of its work items, and new work items default to the
 * logged-in user and today's date. A separate check, run in its own new transaction, decides
 * whether the issue's estimate matches its subtasks' estimates.
 */
package jetbrains.youtrack.timetracking.persistence

import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.api.dates.getSameDateStartInUTC
import jetbrains.youtrack.api.dates.isDateStartInUTC
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUserOrNull
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.persistent.subtasks
import jetbrains.youtrack.persistent.tryFindById
import jetbrains.youtrack.timetracking.periodFieldType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.toXd
import kotlinx.dnq.xdLink0_N
import org.joda.time.DateTimeZone

/**
 * Deleting the issue cascades to all linked work items. Deleting a work item only clears its link.
 */
val XdIssue._workItems: XdMutableQuery<XdBaseWorkItem> by xdLink0_N(
    XdBaseWorkItem::issue,
    "TIME_TRACKING",
    "TIME_TRACKING",
    onDelete = OnDeletePolicy.CASCADE,
    onTargetDelete = OnDeletePolicy.CLEAR
)

/**
 * A value already at a UTC date start is returned unchanged, so applying this twice gives the same
 * result. The zone is looked up only when a conversion is needed.
 */
fun Long.toMidnightInUTC(user: XdUser? = loggedInUserOrNull?.toXd()): Long {
    return if (this.isMidnightInUTC()) {
        this
    } else {
        // Without a user the application-wide timezone applies
        val timezone = if (user == null) {
            xdApplicationMetaData.timezone
        } else {
            userProfileService.getGeneralUserProfile(user).timeZone
        }
        getSameDateStartInUTC(this, timezone)
    }
}

/**
 * Does the same as the overload above, but with a caller-supplied zone and no profile lookup.
 */
fun Long.toMidnightInUTC(zone: DateTimeZone): Long {
    return if (this.isMidnightInUTC()) {
        this
    } else {
        getSameDateStartInUTC(this, zone)
    }
}

fun Long.isMidnightInUTC(): Boolean {
    return isDateStartInUTC(this)
}

/**
 * Queries only XdIssueWorkItem entities, so drafts are left out even though they link to the issue
 * through the base type.
 */
val XdIssue.workItems: XdQuery<XdIssueWorkItem>
    get() {
        return XdIssueWorkItem.filter {
            it.issue eq this@workItems
        }
    }

fun XdIssue.recalculate(propagateToSubtasks: Boolean) {
    val project = this.project
    val tts = project.timeTrackingSettings
    val spentTime = tts.spentTime
    // With tracking disabled or no spent-time field, the stored spent time is left unchanged; with
    // no work items it is cleared, as when the last work item is removed.
    if (!tts.enabled || spentTime == null) return
    // Durations are summed in minutes, for example 30 and 45 give 75. A total of 0 becomes null
    // through takeIf.
    val itemsDuration = this.workItems.asIterable().fold(0) { sum, it -> sum + it.duration }
    periodFieldType.setValueInMinutes(this, spentTime.prototype, itemsDuration.takeIf { it > 0 }, propagateToSubtasks)
}

fun XdIssue.addWorkItem(
    author: XdUser = xdLoggedInUser,
    date: Long = System.currentTimeMillis().toMidnightInUTC(),
    init: XdIssueWorkItem.() -> Unit = {}
): XdIssueWorkItem {
    return XdIssueWorkItem.new(this, author, date, init)
}

fun XdIssue.shouldEditEstimate(): Boolean {
    // The id is kept rather than the entity, so the issue is reloaded inside the new transaction.
    // A missing issue yields false.
    val id = this.xdId
    // The estimate is editable when it equals the sum of the subtasks' estimates
    return transientEntityStore.transactional(isNew = true) {
        val issue = XdIssue.tryFindById(id) ?: return@transactional false
        val parentValue = issue.estimateInMinutes
        // Subtasks without an estimate count as 0. For example, a parent with 120 and subtasks
        // with 60 and 60 gives true.
        val estimateForSubtasks = issue.subtasks.asSequence().map { sub -> sub.estimateInMinutes ?: 0 }.sum()
        if (parentValue == null) {
            estimateForSubtasks == 0
        } else {
            parentValue == estimateForSubtasks
        }
    }
}

/**
 * The JVM name avoids a clash with the getter generated for the workItems property.
 */
@JvmName("issueWorkItems")
fun XdIssue.getWorkItems(): XdQuery<XdIssueWorkItem> = workItems
