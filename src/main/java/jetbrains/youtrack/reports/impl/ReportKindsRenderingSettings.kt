/*
 * Each class only passes a report type name and the message key of its display name to a shared
 * base class, which holds all the behaviour. Spring registers each one as its own bean under the
 * default name taken from the class name.
 */
package jetbrains.youtrack.reports.impl

import jetbrains.youtrack.reports.impl.distribution.flat.AbstractFlatDistributionReportRenderingSettings
import jetbrains.youtrack.reports.impl.distribution.transition.AbstractTransitionReportRenderingSettings
import jetbrains.youtrack.reports.impl.history.rate.RateReportRenderingSettings
import org.springframework.stereotype.Service

/*
 * The exports of the flat distribution, transition and rate reports, one for each report type.
 */

@Service class FlatDistributionReportRenderingSettings : AbstractFlatDistributionReportRenderingSettings("FlatDistributionReport", "FlatDistributionReport.Display_Name")
/**
 * Arguments follow one pattern: the report type name, then that same name plus .Display_Name as
 * the key of the shown title; a new kind here needs both.
 */
@Service class IssuesPerAssigneeReportRenderingSettings : AbstractFlatDistributionReportRenderingSettings("IssuesPerAssigneeReport", "IssuesPerAssigneeReport.Display_Name")
@Service class IssuesPerProjectReportRenderingSettings : AbstractFlatDistributionReportRenderingSettings("IssuesPerProjectReport", "IssuesPerProjectReport.Display_Name")

/**
 * The three transition kinds share AbstractTransitionReportRenderingSettings and differ only in
 * name and key.
 */
@Service class EventTransitionReportRenderingSettings : AbstractTransitionReportRenderingSettings("EventTransitionReport", "EventTransitionReport.Display_Name")
@Service class ReopenedDistributionReportRenderingSettings : AbstractTransitionReportRenderingSettings("ReopenedDistributionReport", "ReopenedDistributionReport.Display_Name")
@Service class VerifiedDistributionReportRenderingSettings : AbstractTransitionReportRenderingSettings("VerifiedDistributionReport", "VerifiedDistributionReport.Display_Name")

/**
 * The rate kinds extend RateReportRenderingSettings itself rather than an abstract base.
 */
@Service class FixRateReportRenderingSettings : RateReportRenderingSettings("FixRateReport", "FixRateReport.Display_Name")
@Service class ResolveRateReportRenderingSettings : RateReportRenderingSettings("ResolveRateReport", "ResolveRateReport.Display_Name")
@Service class VerifyRateReportRenderingSettings : RateReportRenderingSettings("VerifyRateReport", "VerifyRateReport.Display_Name")
