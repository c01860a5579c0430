/*
 * Exposes time-tracking rules to the rest of the system as a Spring service. Period and work-day
 * questions go to workTimeSettings. Per-project answers come from each project's
 * timeTrackingSettings and the logged-in user's permissions. Issue queries for underestimation
 * filtering and sorting are built from persistent query closures. The class holds no state of its
 * own, so every getter and method reads the stored settings again on each call.
 */
package jetbrains.youtrack.timetracking

import java.util.concurrent.TimeUnit

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userProfileService
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.NodeBase
import jetbrains.exodus.query.SortByProperty
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.timeTracking.TimeTrackingProvider
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.timetracking.parser.BaseWorkItemField
import jetbrains.youtrack.timetracking.parser.WorkTypeFieldValue
import jetbrains.youtrack.timetracking.periodField.PeriodFieldType
import jetbrains.youtrack.timetracking.periodField.parser.AddWorkItemCommandExecutor
import jetbrains.youtrack.timetracking.persistence.XdTimeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.underestimation

import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.not
import kotlinx.dnq.query.or
import kotlinx.dnq.query.plus
import kotlinx.dnq.query.query
import kotlinx.dnq.query.None

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period
import org.springframework.stereotype.Service

@Service("timeTrackingProvider")
class TimeTrackingProviderImpl : TimeTrackingProvider {


    /**
     * A getter, not a cached field, so each access runs the distinct project query again;
     * sortByUnderestimation reads it once into a local so its filter and its ordering loop see the
     * same projects.
     */
    val projectsWithEnabledTimeTracking: Iterable<XdProject>
        get() = XdTimeTrackingSettings.filter(TimeTrackingProviderImplProjectsWithEnabledTimeTrackingClosure)
            .mapDistinct(TimeTrackingProviderImplProjectsWithEnabledTimeTrackingClosure2).asIterable()


    /**
     * This and the other one-line members below only delegate to workTimeSettings, so units and
     * rounding are whatever that object defines.
     */
    override fun getPeriod(minutes: Int): Period = workTimeSettings.getPeriod(minutes)

    override val daysAWeek: Int
        get() = workTimeSettings.daysAWeek

    override val minutesPerDay: Int
        get() = workTimeSettings.minutesADay

    override fun getRelatedProjects(): XdQuery<XdProject> = XdTimeTrackingSettings.filter(TimeTrackingProviderImplRelatedProjectsClosure).mapDistinct(TimeTrackingProviderImplRelatedProjectsClosure2)

    override fun isWorkDay(day: Long, zone: DateTimeZone): Boolean {
        return workTimeSettings.isWorkDay(day, zone)
    }

    override val lastWorkingDay: DateTime get() {
        // The search starts one day before now, so today is never returned even when it is a work
        // day.
        var result = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)
        val currentUserSettings = userProfileService.getGeneralUserProfile(xdLoggedInUserOrNull)
        val timeZone = currentUserSettings.timeZone
        // Steps back one whole day at a time, judged in the user's own time zone; on a Monday with
        // Saturday and Sunday as non-working days, Sunday and Saturday are skipped and Friday at
        // the current time of day is returned.
        while (!isWorkDay(result, timeZone))
            result -= TimeUnit.DAYS.toMillis(1)
        return DateTime(result, timeZone)
    }

    override fun parse(value: String): Period = workTimeSettings.parse(value)

    override fun getMinutes(period: Period): Int = workTimeSettings.getMinutes(period)

    override fun isPeriodField(prototype: Entity): Boolean {
        val fieldPrototype = prototype.toXd<XdAbstractCustomFieldPrototype>()
        return fieldPrototype.type is PeriodFieldType
    }

    override fun createWorkItemCommandExecutor(type: XdEntity?,
                                               date: Long,
                                               duration: Int,
                                               description: String?): ICommandExecutor {
        // The safe cast turns any entity that is not an XdWorkItemType into a null type instead of
        // throwing.
        return AddWorkItemCommandExecutor(type as? XdWorkItemType?, date, duration, description)
    }

    override fun createWorkTypeFieldValuePredicate(context: IContext): IPredicate {
        // Only work-type values are restricted; every other parsed value passes, and the test on a
        // work type checks whether a project is among the distinct values mapped from that type's
        // usages.
        return IPredicate { result ->
            if (result is WorkTypeFieldValue) {
                val workTypeValue = result.fieldValue as XdWorkItemType
                context.allSelectedProjects { workTypeValue.usages.mapDistinct(TimeTrackingProviderImplCreateWorkTypeFieldValuePredicateClosure1x1x1).contains(it) }
            } else
                true
        }
    }

    override fun isTimeTrackingEnabled(project: XdProject): Boolean {
        return project.timeTrackingSettings.enabled
    }

    override fun isTimeTrackingWriteAccessible(project: XdProject): Boolean {
        val loggedInUser = xdLoggedInUser
        // Either permission is enough; xdLoggedInUser is the non-null variant, so this needs a
        // logged-in user.
        return loggedInUser.hasPermissionInProject(Permission.UPDATE_WORK_ITEM, project) || loggedInUser.hasPermissionInProject(Permission.CREATE_WORK_ITEM, project)
    }

    override fun isTimeTrackingSpentTime(project: XdProject, prototype: Entity): Boolean {
        // Returns false when tracking is off or no spent-time field is set, since a null prototype
        // never equals the given entity.
        return isTimeTrackingEnabled(project) && prototype == project.timeTrackingSettings.spentTime?.prototype?.entity
    }

    override fun getTimeTrackingSpentTime(project: XdProject): Entity? {
        val timeTrackingSettings = project.timeTrackingSettings
        return if (timeTrackingSettings.enabled) timeTrackingSettings.spentTime?.entity else null
    }

    override fun isTimeTrackingRelated(field: IField): Boolean {
        return field is BaseWorkItemField
    }

    override fun filterIssuesWithUnderestimation(context: IContext, me: XdUser): XdQuery<XdIssue> {
        val contextProjects = context.contextProjects
        // A null contextProjects means no project restriction, so every project with enabled time
        // tracking is kept; otherwise only those also in the context.
        val projectsWithEnabledTT: Iterable<XdProject> = if (contextProjects != null)
            this.projectsWithEnabledTimeTracking.intersect(contextProjects)
        else
            projectsWithEnabledTimeTracking
        return XdIssue.all().filter(TimeTrackingProviderImplFilterIssuesWithUnderestimationClosure(projectsWithEnabledTT))
    }

    override fun hasUnderestimation(issue: XdIssue, me: XdUser): Boolean {
        val estimate = issue.project.timeTrackingSettings.estimate
        // All three must hold: a negative underestimation, READ_WORK_ITEM for the logged-in user,
        // and read access to the estimate field for me; a project without an estimate field gives
        // false.
        return issue.underestimation < 0 && xdLoggedInUser.hasPermissionInProject(
                Permission.READ_WORK_ITEM, issue.project) && (estimate?.isAccessibleInIssue(Operation.READ, issue, me) ?: false)
    }

    override fun sortByUnderestimation(issues: XdQuery<XdIssue>, asc: Boolean): XdQuery<XdIssue> {
        val issuesWithTTProjects = projectsWithEnabledTimeTracking
        val issuesWithTimeTracking = issues.filter(TimeTrackingProviderImplSortByUnderestimationIssuesWithTTClosure(issuesWithTTProjects))

        // Issues from time-tracking projects are split by two filters; the first group is ordered
        // by the underestimation property with the direction flag inverted, and the second group
        // is appended after it unsorted.
        val withUnderestimation = issuesWithTimeTracking.filter(TimeTrackingProviderImplSortByUnderestimationClosure)
            .query(SortByProperty(null, "\$\$underestimation\$\$", !asc))
            .plus(issuesWithTimeTracking.filter(TimeTrackingProviderImplSortByUnderestimationClosure2))

        // issues whose project has no time tracking enabled go last
        var notEmptyProjectPredicate: NodeBase = None
        // The projects are copied to a list once, and each one ORs another equality test onto the
        // predicate, starting from None.
        for (xdProject in issuesWithTTProjects.toList())
            notEmptyProjectPredicate = notEmptyProjectPredicate or (TimeTrackingProviderImplSortByUnderestimationClosure3 eq xdProject)
        // The final part is every issue whose project matches none of those tests, so the result
        // reads: sorted group, unsorted group, then the rest.
        return withUnderestimation.plus(issues.query(not(notEmptyProjectPredicate)))
    }
}
