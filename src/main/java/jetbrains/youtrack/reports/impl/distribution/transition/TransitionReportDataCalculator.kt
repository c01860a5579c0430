/*
 * Finds the issues for transition distribution reports: issues whose value in the report's custom
 * field changed between chosen bundle elements within the report's period. The base calculator
 * gets these issues from getSpecificIssues, together with the report's x axis and sort order, and
 * no aggregation field. issuesWithTransition builds event queries from the removed-value links for
 * source elements and the added-value links for target elements. It then filters those events by
 * timestamp and member name and maps them to their distinct target issues. The allowed elements
 * come from the field's bundles, across all projects or only the readable ones.
 */
package jetbrains.youtrack.reports.impl.distribution.transition

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.exodus.query.LinkEqual
import jetbrains.exodus.query.PropertyRange
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.reports.ReportCalculationException
import jetbrains.youtrack.reports.impl.PeriodWithoutFuture
import jetbrains.youtrack.reports.impl.XdReportAxis
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.distribution.AbstractDistributionReportDataCalculator
import jetbrains.youtrack.reports.impl.distribution.ColumnsDataJson
import jetbrains.youtrack.reports.impl.distribution.XdIssueReportSortOrder
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union
import mu.KLogging
import org.springframework.stereotype.Service

@Service("transitionReportDataCalculator")
class TransitionReportDataCalculator : AbstractDistributionReportDataCalculator<XdAbstractTransitionReport>() {
    override fun getSpecificIssues(report: XdAbstractTransitionReport): XdQuery<XdIssue>? = issuesWithTransition(report)

    override fun getAxis(report: XdAbstractTransitionReport): XdReportAxis? = report.xAxis

    override fun getSortOrder(report: XdAbstractTransitionReport): XdIssueReportSortOrder = report.xSortOrder

    override fun getAggregationField(report: XdAbstractTransitionReport): IField? = null

    /**
     * Report types whose column data this calculator computes.
     */
    override val suitableReportTypes: List<XdReportEntityType<ColumnsDataJson, out XdAbstractTransitionReport>> = listOf(
            XdEventTransitionReport,
            XdReopenedDistributionReport,
            XdVerifiedDistributionReport
    )

    private fun issuesWithTransition(report: XdAbstractTransitionReport): XdQuery<XdIssue> {
        // The report range is resolved against the current time, and the resulting from and to
        // bounds filter event timestamps further down.
        val period = PeriodWithoutFuture(report.range, System.currentTimeMillis())
        val memberName = report.customFieldPrototype.id
        val allBundleElements = getAllowedBundleElements(report)
        // Source events removed one of the source elements from the field, and target events added
        // one of the target elements; both lists are taken from the same allowed set.
        val sourceTransitionEvents = findTransitionEvents(report.getSourceBundleElements(allBundleElements), XdAbstractEvent.linkToRemovedValues(memberName))
        val targetTransitionEvents = findTransitionEvents(report.getTargetBundleElements(allBundleElements), XdAbstractEvent.linkToAddedValues(memberName))
        // An empty side of the transition means "any value", so it does not restrict the events
        val eventQuery: XdQuery<XdRealEvent> = when {
            // With both sides set, a single event must both remove a source value and add a target
            // value, so source {Open} with target {Fixed} matches only a change from Open to
            // Fixed.
            sourceTransitionEvents.isNotEmpty && targetTransitionEvents.isNotEmpty -> sourceTransitionEvents.query intersect targetTransitionEvents.query
            sourceTransitionEvents.isNotEmpty -> sourceTransitionEvents.query
            targetTransitionEvents.isNotEmpty -> targetTransitionEvents.query
            else -> XdRealEvent.all()
        }
        val transitionEvents = eventQuery.query(PropertyRange("timestamp", period.from, period.to))
        val issueTargetLink = XdAbstractEvent.linkToTarget(XdIssue)
        // The member name filter keeps only events about this field, and flatMapDistinct returns
        // each target issue once, even when several of its events match.
        return transitionEvents
                .query(XdRealEvent::memberName eq memberName)
                .flatMapDistinct(issueTargetLink, XdIssue)
    }

    /**
     * Unions one LinkEqual query per element, starting from an empty query; the flag records
     * whether any elements were given, so an empty list is read as no restriction.
     */
    private fun findTransitionEvents(bundleElements: List<XdField>, linkName: String) =
            XdRealEventQuery(bundleElements.fold(XdRealEvent.emptyQuery(), { query, bundleElement ->
                query union XdRealEvent.query(LinkEqual(linkName, bundleElement.entity))
            }), bundleElements.isNotEmpty())

    /**
     * Without forAllProjects, each readable project must have the field attached, or a
     * ReportCalculationException names the field and the project.
     */
    private fun getAllowedBundleElements(report: XdAbstractTransitionReport): XdQuery<XdField> {
        val projectFields = if (report.forAllProjects) {
            report.customFieldPrototype.instances.entityIterable
        } else {
            report.readableProjects.asIterable()
                    .map {
                        report.customFieldPrototype.getProjectCustomField(it)?.entity
                                ?: throw ReportCalculationException("Field ${report.customFieldPrototype.name} " +
                                "is not attached to the project ${it.shortName}")
                    }
        }
        // Bundles are deduplicated before their fields are collected, so a bundle shared by
        // several projects contributes its elements once.
        val bundles = projectFields.asQuery(XdBundleProjectCustomField).mapDistinct { it.bundle }
        return bundles.flatMapDistinct { it.fields }
    }

    /**
     * Pairs a union query with whether it was built from a non-empty element list.
     */
    private data class XdRealEventQuery(val query: XdQuery<XdRealEvent>, val isNotEmpty: Boolean)

    companion object : KLogging()
}
