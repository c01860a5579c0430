/*
 * Command executor that records a work item with a type, date, duration and description on an
 * issue. The date is converted once with toMidnightInUTC at construction, and that stored value is
 * what debugDescription, presentation and execute all use. debugDescription and presentation build
 * text that describes the command. execute checks project settings and permission before creating
 * the item for the logged-in user.
 */
package jetbrains.youtrack.timetracking.periodField.parser

import javax.ws.rs.ForbiddenException

import jetbrains.charisma.keyword.predefinedFieldWork
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import jetbrains.youtrack.timetracking.persistence.canCreateWorkItem
import jetbrains.youtrack.timetracking.persistence.getTimeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.toMidnightInUTC
import jetbrains.youtrack.timetracking.workTimeSettings

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

open class AddWorkItemCommandExecutor(val type: XdWorkItemType?,
                                      date: Long,
                                      val duration: Int,
                                      val description: String?) : ICommandExecutor {

    /**
     * Shadows the constructor parameter, so every member below sees the converted date rather than
     * the raw one.
     */
    private val date = date.toMidnightInUTC()

    /**
     * Builds a colon-separated summary from the type name when set, the date only when it is not
     * today, the formatted duration, and the description when non-empty. For example, a typed item
     * dated today gives type:duration.
     */
    override val debugDescription: String get() {
        val sb: StringBuilder = StringBuilder("")
        if (type != null) {
            sb.append(type.name).append(":")
        }
        val userTimeZone = userProfileService.getGeneralUserProfile(xdLoggedInUser).timeZone
        // Compares the stored date, read as a UTC calendar day, with today's calendar day in the
        // user's time zone; when they match, the date is left out.
        if (DateTime(date, DateTimeZone.UTC).toLocalDate() != DateTime(System.currentTimeMillis(), userTimeZone).toLocalDate()) {
            sb.append(toStringWithoutYear(date)).append(":")
        }
        sb.append(workTimeSettings.format(duration))
        if (!description.isNullOrEmpty()) {
            sb.append(":").append(description)
        }
        return sb.toString()
    }

    /**
     * Prints in UTC, matching how the date was stored; printing a UTC midnight in a zone west of
     * UTC would show the previous day.
     */
    private fun toStringWithoutYear(time: Long): String {
        return dateFormats.dateNoYear
                .withLocale(localizer.locale)
                .print(DateTime(time, DateTimeZone.UTC))
    }

    override val presentation: String get() {
        val durationStr = workTimeSettings.format(duration)
        val dateStr = toStringWithoutYear(date)
        // Falls back to a localized generic label when no type is set.
        val workType = type?.name ?: localizer.localizedMsgInServerLocale("TimeTracking.work")
        return when {
            // The message arguments are passed in the order duration, work type, date, then
            // description.
            description.isNullOrEmpty() -> localizer.localizedMsgInServerLocale("AddWorkItemCommandExecutor.Add_{period}_of_work_on_{date}", durationStr, workType, dateStr)
            else -> localizer.localizedMsgInServerLocale("AddWorkItemCommandExecutor.Add_{period}_of_work_on_{date}_with_description_{2}", durationStr, workType, dateStr, description)
        }
    }

    /**
     * Checks run in order. A project with time tracking disabled raises IllegalStateException
     * before permission is checked, a missing permission raises ForbiddenException, and the item
     * is created only when both checks pass.
     */
    override fun execute(issue: XdIssue) {
        if (!getTimeTrackingSettings(issue.project).enabled) {
            throw IllegalStateException("Time tracking is disabled")
        } else if (!issue.project.canCreateWorkItem()) {
            throw ForbiddenException("You are not allowed to create work item")
        } else {
            // Inside the block, this refers to the new item, so the executor's own values are
            // reached through the labelled this.
            XdIssueWorkItem.new(issue, xdLoggedInUser, date) {
                this.duration = this@AddWorkItemCommandExecutor.duration
                this.description = this@AddWorkItemCommandExecutor.description
                this.type = this@AddWorkItemCommandExecutor.type
            }
        }
    }

    override val field: IField get() = predefinedFieldWork

    override val isTailCommand: Boolean get() = false
}
