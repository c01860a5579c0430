/*
 * Builds burndown data measured by an estimation field, or by issue count when the report has
 * none. The lazy getter is derived from the report's original-estimation prototype and feeds both
 * the y-axis label and the per-issue estimate. Subclasses use queryEvents to gather the issue
 * events behind the chart.
 */
package jetbrains.youtrack.reports.impl.agile.burndown

import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.exodus.query.NodeBase
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.event.persistent.XdIssueEvent
import jetbrains.youtrack.event.persistent.XdRealEvent

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.union

abstract class EstimationBurndownDataBuilder(report: XdBurndownReport, period: DatePeriod, now: Long) : BurndownDataBuilder(report, period, now) {
    /**
     * Null when the report has no original-estimation prototype; an unsupported field type makes
     * the EstimationValueGetter constructor throw on first access.
     */
    private val originalEstimationGetter by lazy {
        report.originalEstimationPrototype?.let { proto -> EstimationValueGetter(proto) }
    }

    override val yLabel get() =
            originalEstimationGetter?.fieldName?.let { localizer.localizedMsg("EstimationBurndownDataBuilder.Effort_remaining_{0}", it) } ?: localizer.localizedMsg("EstimationBurndownDataBuilder.Remaining_tasks")

    /**
     * With no prototype each issue weighs 1.0, so the chart counts tasks; with one, a missing
     * value yields 0.0 from the getter, never the 1.0 fallback.
     */
    protected fun getOriginalEstimation(issue: XdIssue) = originalEstimationGetter?.let { it.fieldValueGetter(issue) } ?: 1.0

    // Real and imported events targeting the issues of this query, in descending order
    protected fun XdQuery<XdIssue>.queryEvents(node: NodeBase) =
            (XdRealEvent.query(node).union(XdImportedEvent.query(node)).entityIterable as EntityIterableBase)
                    .findLinks(this.entityIterable, XdAbstractEvent.linkToTarget(XdIssue))
                    .asQuery(XdIssueEvent)
                    .sortedBy(EstimationBurndownDataBuilderQueryEventsClosure, false)
}
