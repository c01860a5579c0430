/*
 * Extension functions and properties that the workflow and plugin API exposes for time tracking on
 * issues, projects, work items and time tracking settings. They add work items with defaults for a
 * missing author, date or duration, convert a time interval into working minutes using the shared
 * workTimeSettings and a time zone, list all or only edited work items, and expose the Markdown
 * flag and the project's settings. initDefaults binds the estimate and spent time fields through
 * getPeriodCustomField, which asks findPeriodFieldPrototype for a period-typed prototype.
 * findPeriodFieldPrototype keeps appending an underscore to the name until the prototype it finds
 * or creates has the period type.
 */
package jetbrains.youtrack.timetracking.workflow

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.l10n.localizationService
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiDocReturns
import jetbrains.youtrack.core.annotations.ApiJsAcceptsJson
import jetbrains.youtrack.core.annotations.ApiJsOptional
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiMpsType
import jetbrains.youtrack.core.annotations.ApiMpsTypes
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.annotations.ApiSince
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.persistent.timezone
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.timetracking.workTimeSettings
import jetbrains.youtrack.timetracking.persistence.XdBaseWorkItem
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.XdPeriodProjectCustomField
import jetbrains.youtrack.timetracking.persistence.XdTimeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import jetbrains.youtrack.timetracking.persistence.getTimeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.getWorkItems
import jetbrains.youtrack.timetracking.persistence.setTimeTrackingSettings

import java.util.concurrent.TimeUnit

import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.util.hasChanges

import org.joda.time.Period

@Suppress("FunctionName")
@Deprecated("for Workflow only")
@ApiDoc("Adds a work item to the issue.")
@ApiDocReturns("The new work item.")
@ApiMethod(name = "addWorkItem", scopes = [])
@ApiJsAcceptsJson
fun XdIssue.workflowAddWorkItem(
        @ApiDoc("The description of the work item.")
        description: String?,
        @ApiJsOptional
        @ApiDoc("The date that is assigned to the work item.")
        @ApiMpsType(ApiMpsTypes.INSTANT)
        date: Long?,
        @ApiJsOptional
        @ApiDoc("The user who performed the work.")
        author: XdUser?,
        @ApiDoc("The work duration in minutes.")
        duration: Int?,
        @ApiJsOptional
        @ApiDoc("The work item type.")
        type: XdWorkItemType?
): XdIssueWorkItem {
    // A missing author falls back to the logged-in user, and a missing date falls back to the
    // current time in epoch milliseconds.
    return XdIssueWorkItem.new(
            issue = this,
            author = author ?: xdLoggedInUser,
            date = date ?: System.currentTimeMillis()
    ) {
        // A null, zero or negative duration becomes 1 minute. For example, 0 and -5 both store 1,
        // and 30 stores 30.
        this.duration = if (duration != null && duration > 0) duration.toInt() else 1
        this.type = type
        this.description = description
    }
}

@ApiDoc("""Gets the number of minutes that occurred during working hours in a specified interval.
For example, if the interval is two days and the number of working hours in a day is set to 8, the result is 2 * 8 * 60 = 960""")
@ApiDocReturns("The number of minutes that occurred during working hours in the specified interval.")
@ApiMethod(scopes = [])
fun XdProject.intervalToWorkingMinutes(@ApiDoc("Start of the interval.") start: Long?,
                                       @ApiDoc("End of the interval.") end: Long?): Long {
    // A null bound counts as epoch 0, so when only start is null the whole span from epoch 0 to
    // end is measured.
    val duration = (end ?: 0) - (start ?: 0)
    var daysToCorrect = 0

    val periodStart = start ?: 0L
    val periodEnd = end ?: 0L
    // Work days are judged in the time zone of the logged-in user, or in the application's time
    // zone when there is no such user.
    val timeZone = xdLoggedInUserOrNull?.timezone() ?: xdApplicationMetaData.timezone
    var date = periodStart
    // The loop samples one instant per 24 hours starting at start, and each sample that falls on a
    // non-work day adds one day to remove. For example, Friday 00:00 to Monday 00:00 with a free
    // weekend samples Friday, Saturday and Sunday, so daysToCorrect is 2. When end is not after
    // start, the loop does not run.
    while (date < periodEnd) {
        if (!workTimeSettings.isWorkDay(date, timeZone)) {
            ++daysToCorrect
        }
        date += TimeUnit.DAYS.toMillis(1)
    }

    // Integer division drops leftover seconds and milliseconds.
    var minutes = (duration / 1000 / 60).toInt()
    // every non-working day is removed from the interval as a whole 24-hour day
    val spendToMinutesDelta = minutes - TimeUnit.DAYS.toMinutes(daysToCorrect.toLong()).toInt()

    // If the non-working days remove more than the interval holds, the result is clamped to 0.
    minutes = Math.max(0, spendToMinutesDelta)

    var hours = minutes / 60

    minutes = Math.min(minutes % 60, 60)

    val days = hours / 24

    // Hours left over after whole days are capped at the length of a work day. For example, a
    // 10-hour interval with minutesADay = 480 gives days = 0, and hours becomes min(10, 8) = 8.
    hours = Math.min(hours % 24, workTimeSettings.minutesADay / 60)

    // The days, hours and minutes are turned into a minute count by workTimeSettings.getMinutes,
    // so whole days are valued however that method values a day.
    return workTimeSettings.getMinutes(Period().withDays(days).withHours(hours).withMinutes(minutes)).toLong()
}

@Suppress("unused")
@Deprecated("for Workflow only")
@ApiDoc("The set of work items that have been added to the issue.")
@ApiMethod(name = "getWorkItems", scopes = [])
fun XdIssue.workItems(): Iterable<XdIssueWorkItem> {
    return getWorkItems().asIterable()
}

@Deprecated("for Workflow only")
@ApiDoc("The set of work items that are edited in the current transaction." +
        "\nWork items that are added and removed are not considered to be edited." +
        "\nInstead, these are represented by the `issue.workItems.added` and" +
        "\n`issue.workItems.removed` properties."
)
@ApiSince("2017.4.37824")
@ApiMethod(name = "getEditedWorkItems", scopes = [])
@Suppress("unused")
fun XdIssue.editedWorkItems(): Iterable<XdIssueWorkItem> {
    // New items are excluded, so only items that existed before this transaction and have unsaved
    // changes in it are returned.
    return getWorkItems().asSequence().filter {
        !it.isNew && it.hasChanges()
    }.asIterable()
}

@get:ApiDoc("When `true`, the work item description is parsed as Markdown. When `false`, the work item description is " +
        "parsed as YouTrack Wiki.\n" +
        "Changing this value does not transform the markup from one syntax to another.")
@get:ApiSince("2017.4.38870")
@get:ApiMethod(scopes = [])
@set:ApiMethod(scopes = [])
@Deprecated("for Workflow only")
var XdBaseWorkItem.isUsingMarkdown: Boolean
    get() = usesMarkdown
    set(value) {
        usesMarkdown = value
    }

@ApiMethod(scopes = [ApiScope.PLUGIN])
@Suppress("unused")
@Deprecated("for Workflow only")
fun XdTimeTrackingSettings.initDefaults() {
    // Both fields are resolved through localization keys, so the field names come from the
    // default-locale messages and not from hardcoded strings.
    estimate = getPeriodCustomField("youtrack.timetracking.estimation")
    spentTime = getPeriodCustomField("youtrack.timetracking.spent_time")
}

@get:ApiMethod(scopes = [ApiScope.PLUGIN])
@get:ApiDoc("Time tracking settings of the project.")
@set:ApiMethod(scopes = [ApiScope.PLUGIN])
var XdProject.timeTrackingSettings: XdTimeTrackingSettings
    get() {
        return getTimeTrackingSettings(this)
    }
    set(value) {
        setTimeTrackingSettings(this, value)
    }

@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdIssueWorkItem.Companion.new(issue: XdIssue, author: XdUser, date: Long): XdIssueWorkItem {
    // Creates the work item with an empty initializer, leaving duration, type and description
    // unset.
    return new(issue, author, date) {}
}

private fun XdTimeTrackingSettings.getPeriodCustomField(localizationId: String): XdPeriodProjectCustomField {
    // The prototype is looked up by its default-locale name, so the same prototype is found
    // whatever the application locale is.
    val prototype = findPeriodFieldPrototype(localizer.getDefaultMsg(localizationId))
    val projectCustomField = periodFieldType.getProjectCustomField(project, prototype)

    // Under a non-default locale, the prototype's localized name is set to the message in the
    // application locale. The !! throws if the project has no such field.
    if (!localizationService.isDefaultLocale) {
        projectCustomField!!.prototype.localizedName = localizer.getMsgInLocale(localizationId, xdApplicationMetaData.locale)
    }

    // The cast throws ClassCastException if the project field is not a period field.
    return projectCustomField as XdPeriodProjectCustomField
}

private fun XdTimeTrackingSettings.findPeriodFieldPrototype(name: String): XdCustomFieldPrototype {
    val prototype = periodFieldType.findOrCreatePrototype(name)
    // The suffix repeats on each call, so a name N taken by another type is retried as N_, then
    // N__, and so on.
    if (prototype.type.name != periodFieldType.name) {
        // the name is taken by a field of another type, so try a suffixed name
        return findPeriodFieldPrototype("${name}_")
    }

    return prototype
}
