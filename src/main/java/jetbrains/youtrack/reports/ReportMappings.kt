/*
 * Declares one Spring bean: a ReportMappingContainer that pairs each report entity type with the
 * REST class for its entities. The class and its method are open, as Spring's configuration
 * proxying needs in Kotlin.
 */
package jetbrains.youtrack.reports

import jetbrains.youtrack.reports.impl.agile.burndown.XdIndependentBurndownReport
import jetbrains.youtrack.reports.impl.agile.burndown.XdSprintBasedBurndownReport
import jetbrains.youtrack.reports.impl.agile.burndown.gap.IndependentBurndownReport
import jetbrains.youtrack.reports.impl.agile.burndown.gap.SprintBasedBurndownReport
import jetbrains.youtrack.reports.impl.agile.cumulative.XdIndependentCumulativeFlowReport
import jetbrains.youtrack.reports.impl.agile.cumulative.gap.IndependentCumulativeFlowReport
import jetbrains.youtrack.reports.impl.distribution.flat.XdFlatDistributionReport
import jetbrains.youtrack.reports.impl.distribution.flat.XdIssuesPerAssigneeReport
import jetbrains.youtrack.reports.impl.distribution.flat.XdIssuesPerProjectReport
import jetbrains.youtrack.reports.impl.distribution.flat.gap.FlatDistributionReport
import jetbrains.youtrack.reports.impl.distribution.flat.gap.IssuePerAssigneeReport
import jetbrains.youtrack.reports.impl.distribution.flat.gap.IssuePerProjectReport
import jetbrains.youtrack.reports.impl.distribution.transition.XdEventTransitionReport
import jetbrains.youtrack.reports.impl.distribution.transition.XdReopenedDistributionReport
import jetbrains.youtrack.reports.impl.distribution.transition.XdVerifiedDistributionReport
import jetbrains.youtrack.reports.impl.distribution.transition.gap.EventTransitionReport
import jetbrains.youtrack.reports.impl.distribution.transition.gap.ReopenedDistributionReport
import jetbrains.youtrack.reports.impl.distribution.transition.gap.VerifiedDistributionReport
import jetbrains.youtrack.reports.impl.distribution.matrix.XdMatrixReport
import jetbrains.youtrack.reports.impl.distribution.matrix.gap.MatrixReport
import jetbrains.youtrack.reports.impl.gantt.XdGanttReport
import jetbrains.youtrack.reports.impl.gantt.gap.GanttReport
import jetbrains.youtrack.reports.impl.history.interval.XdAverageAgeReport
import jetbrains.youtrack.reports.impl.history.interval.XdResolutionTimeReport
import jetbrains.youtrack.reports.impl.history.interval.gap.AverageAgeReport
import jetbrains.youtrack.reports.impl.history.interval.gap.ResolutionTimeReport
import jetbrains.youtrack.reports.impl.history.rate.XdFixRateReport
import jetbrains.youtrack.reports.impl.history.rate.XdResolveRateReport
import jetbrains.youtrack.reports.impl.history.rate.XdVerifyRateReport
import jetbrains.youtrack.reports.impl.history.rate.gap.FixRateReport
import jetbrains.youtrack.reports.impl.history.rate.gap.ResolveRateReport
import jetbrains.youtrack.reports.impl.history.rate.gap.VerifyRateReport
import jetbrains.youtrack.reports.impl.time.gap.simple.TimeReport
import jetbrains.youtrack.reports.impl.time.simple.XdTimeReport
import jetbrains.youtrack.reports.impl.time.sheet.XdTimeSheetReport
import jetbrains.youtrack.reports.impl.time.gap.sheet.TimeSheetReport
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * The REST classes of the report types, each the class whose entity is of that type.
 */
@Configuration
open class ReportMappings {
    /**
     * Each pair is built with to; its left side is the entity type's companion object and its
     * right side the Class of a Report subtype, and the constructor's bound on that Class is
     * checked when the code compiles. The vararg constructor turns the pairs into the awares list
     * in the order written here. There are eighteen pairs, and each entity type appears once. A
     * new report type needs its own pair here, or the container has no REST class for it. Names
     * differ on the two sides in places, for example XdIssuesPerAssigneeReport and
     * IssuePerAssigneeReport, so match the pairs by type, not by name.
     */
    @Bean
    open fun reportMappingContainer() = ReportMappingContainer(
            XdFlatDistributionReport to FlatDistributionReport::class.java,
            XdIssuesPerAssigneeReport to IssuePerAssigneeReport::class.java,
            XdIssuesPerProjectReport to IssuePerProjectReport::class.java,
            XdResolutionTimeReport to ResolutionTimeReport::class.java,
            XdAverageAgeReport to AverageAgeReport::class.java,
            XdFixRateReport to FixRateReport::class.java,
            XdResolveRateReport to ResolveRateReport::class.java,
            XdVerifyRateReport to VerifyRateReport::class.java,
            XdTimeSheetReport to TimeSheetReport::class.java,
            XdTimeReport to TimeReport::class.java,
            XdIndependentCumulativeFlowReport to IndependentCumulativeFlowReport::class.java,
            XdIndependentBurndownReport to IndependentBurndownReport::class.java,
            XdSprintBasedBurndownReport to SprintBasedBurndownReport::class.java,
            XdEventTransitionReport to EventTransitionReport::class.java,
            XdReopenedDistributionReport to ReopenedDistributionReport::class.java,
            XdVerifiedDistributionReport to VerifiedDistributionReport::class.java,
            XdGanttReport to GanttReport::class.java,
            XdMatrixReport to MatrixReport::class.java)
}
