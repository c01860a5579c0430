package jetbrains.youtrack.timetracking

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.timetracking.persistence.XdTimeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.underestimation
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode
import kotlin.reflect.KProperty1

// Settings of projects where time tracking is switched on.
internal val TimeTrackingProviderImplProjectsWithEnabledTimeTrackingClosure: FilteringContext.(XdTimeTrackingSettings) -> XdSearchingNode = { it.enabled eq true }

// The project that the settings belong to.
internal object TimeTrackingProviderImplProjectsWithEnabledTimeTrackingClosure2 : KProperty1<XdTimeTrackingSettings, XdProject> by XdTimeTrackingSettings::project

// Related projects are the projects that track time.
internal val TimeTrackingProviderImplRelatedProjectsClosure: FilteringContext.(XdTimeTrackingSettings) -> XdSearchingNode = { it.enabled eq true }

internal object TimeTrackingProviderImplRelatedProjectsClosure2 : KProperty1<XdTimeTrackingSettings, XdProject> by XdTimeTrackingSettings::project

// A work type is used by the projects whose settings list it.
internal object TimeTrackingProviderImplCreateWorkTypeFieldValuePredicateClosure1x1x1 : KProperty1<XdTimeTrackingSettings, XdProject> by XdTimeTrackingSettings::project

/**
 * Issues of the given projects whose spent time has gone past the estimate (negative
 * underestimation).
 */
internal class TimeTrackingProviderImplFilterIssuesWithUnderestimationClosure(private val projects: Iterable<XdProject>) : (FilteringContext, XdIssue) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdIssue): XdSearchingNode = with(ctx) {
        inProjects(it, projects) and (it.underestimation lt 0)
    }
}

/**
 * Issues of the given projects, the ones that track time.
 */
internal class TimeTrackingProviderImplSortByUnderestimationIssuesWithTTClosure(private val projects: Iterable<XdProject>) : (FilteringContext, XdIssue) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdIssue): XdSearchingNode = ctx.inProjects(it, projects)
}

// Issues with an underestimation, ranked by it.
internal val TimeTrackingProviderImplSortByUnderestimationClosure: FilteringContext.(XdIssue) -> XdSearchingNode = { it.underestimation lt 0 }

// Issues without one, placed after the ranked ones.
internal val TimeTrackingProviderImplSortByUnderestimationClosure2: FilteringContext.(XdIssue) -> XdSearchingNode = { it.underestimation ge 0 }

// The issue's project, compared against each time tracking project.
internal val TimeTrackingProviderImplSortByUnderestimationClosure3 = XdIssue::project

// True when the issue belongs to one of the projects; no projects match nothing.
private fun FilteringContext.inProjects(issue: XdIssue, projects: Iterable<XdProject>): XdSearchingNode =
    projects.map { issue.project eq it }.reduceOrNull { found, next -> found or next } ?: XdSearchingNode(false)
