/*
 * Persists a time-tracking work item recorded against an issue, storing its date as a UTC-midnight
 * timestamp and its duration as whole minutes. The date setter, the constructor hook and the
 * companion factory all pass dates through toMidnightInUTC, so that the check in beforeFlush can
 * hold for every stored date. beforeFlush also calls userFriendlyFail for a non-positive duration
 * on new or changed items and for a type missing from the issue project's time tracking settings.
 * The companion object builds items with issue, dates, author and creator set before an optional
 * init block, and looks them up by author and date range.
 */
package jetbrains.youtrack.timetracking.persistence

import jetbrains.charisma.persistent.loggedInUser
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.dates.isDateStartInUTC
import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.core.annotations.Access
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiMpsType
import jetbrains.youtrack.core.annotations.ApiMpsTypes
import jetbrains.youtrack.core.annotations.ApiProperty
import jetbrains.youtrack.core.annotations.ApiPropertyAccess
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.annotations.ApiSince
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.XdMentionsProvider
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.XdExternalReference
import jetbrains.youtrack.persistent.userFriendlyFail
import jetbrains.youtrack.timetracking.plugin.issueWorkItemSecurityService
import jetbrains.youtrack.timetracking.toTimePeriod
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.filter
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdNullableLongProp
import kotlinx.dnq.xdRequiredLongProp
import kotlinx.dnq.toXd
import org.joda.time.Period

@ApiClass
@ApiDoc("Represents a work item that has been added to an issue.")
class XdIssueWorkItem(entity: Entity) : XdBaseWorkItem(entity), XdMentionsProvider {
    /**
     * Raw stored value under the "date" key; code outside the date property should read it, but
     * writes should go through date so they are normalized; find filters on this field directly.
     */
    var _date by xdRequiredLongProp("date")
    @Deprecated(message = "scheduled for removal. use date instead.")
    var oldDate: Long? by xdNullableLongProp()
    @ApiProperty(
            access = [
                ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.RW),
                ApiPropertyAccess(scope = ApiScope.PLUGIN, access = Access.RW)
            ]
    )
    @ApiDoc("The duration of the work item in minutes.\nWritable since 2018.1.40800")
    var duration by xdIntProp()

    var externalReference: XdExternalReference? by xdLink0_1(XdExternalReference, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

    override val mentionedIssues by xdLink0_N(XdIssue, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
    override val mentionedUsers by xdLink0_N(XdUser, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
    override val mentionedArticles by xdLink0_N(XdArticle, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * super.constructor() runs first, so created is read only after the base initialization has
     * run.
     */
    override fun constructor() {
        super.constructor()
        date = created.toMidnightInUTC()
    }

    @ApiProperty(
            access = [
                ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R),
                ApiPropertyAccess(scope = ApiScope.PLUGIN, access = Access.RW)
            ]
    )
    @ApiDoc("The date and time that is assigned to the work item. Stored as a Unix timestamp in UTC. The time part is set to midnight for the current date.")
    @ApiMpsType(ApiMpsTypes.INSTANT)
    var date: Long
        get() = _date
        set(value) {
            // Every write is truncated, so callers may pass any instant of the day.
            _date = value.toMidnightInUTC()
        }

    var timePeriod: Period
        get() = duration.toTimePeriod()
        set(value) {
            // Only the minute count from getMinutes is kept, and reading goes back through
            // toTimePeriod from duration.
            duration = timeTrackingProvider.getMinutes(value)
        }

    override fun beforeFlush() {
        super.beforeFlush()

        // A removed item is passed as null, so a failure does not point at a deleted entity.
        val entity: XdIssueWorkItem? = if (isRemoved)
            null
        else
            this
        // Checked only on creation or when duration itself changed, so edits to other fields leave
        // an existing duration alone; zero and negative values both fail.
        if ((isNew || hasChanges(XdIssueWorkItem::duration)) && duration <= 0) {
            userFriendlyFail(message = localizer.localizedMsg("IssueWorkItem.Work_duration_can_t_be_empty"), self = entity)
        }
        // Runs on every flush, changed or not; the message appends the raw timestamp.
        if (!isDateStartInUTC(date)) {
            userFriendlyFail(message = localizer.localizedMsg("IssueWorkItem.incorrect_date") + date, self = entity)
        }
        // A null type is allowed; a non-null one must appear in the project's workItemTypes,
        // checked only when new or when type changed.
        if ((isNew || hasChanges(XdIssueWorkItem::type)) && type != null && getTimeTrackingSettings(issue.project).workItemTypes.contains(type).not()) {
            userFriendlyFail(message = localizer.localizedMsg("IssueWorkItem.incorrect_work_type"), self = entity)
        }
    }

    /**
     * Defaults to the logged-in user when no user is given.
     */
    fun isAccessible(operation: Operation, user: XdUser = xdLoggedInUser): Boolean =
            issueWorkItemSecurityService.isAccessible(this, operation = operation, user = user)

    companion object : XdNaturalEntityType<XdIssueWorkItem>("IssueWorkItem", LegacyStoreContainer) {
        // The init block runs last, so it can overwrite any field set here, including created and
        // creator.
        fun new(issue: XdIssue, author: XdUser, date: Long, init: (XdIssueWorkItem.() -> Unit)?): XdIssueWorkItem = new {
            this.issue = issue
            this.date = date.toMidnightInUTC()
            this.author = author
            this.creator = loggedInUser.toXd<XdUser>()
            this.created = System.currentTimeMillis()

            init?.invoke(this)
        }

        // Compares against _date, which holds UTC-midnight values, so start and end are matched
        // against day starts.
        fun find(user: XdUser, start: Long, end: Long) = XdIssueWorkItem.filter {
            (it.author eq user) and (it._date between (start to end))
        }
    }

    @ApiMethod(name = "delete", scopes = [ApiScope.WORKFLOW])
    @ApiSince(value = "2018.2.42312")
    @ApiDoc("Permanently deletes the work item.")
    @Deprecated(message = "to be moved to public api location")
    fun remove() {
        // Kept as a workflow-visible name that only forwards to delete().
        delete()
    }
}
