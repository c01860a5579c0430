/*
 * Supplies the delegates and property references behind the transition report's REST resource. The
 * range is bound to the report's own link. The presentation reuses the flat distribution report's
 * delegate, and the remaining references name the fields that updateFrom takes over.
 */
package jetbrains.youtrack.reports.impl.distribution.transition.gap

import jetbrains.gap.resource.metadata.Delegate
import jetbrains.youtrack.reports.impl.distribution.flat.FlatDistributionReportPresentation
import jetbrains.youtrack.reports.impl.distribution.flat.gap.FlatDistributionReport
import jetbrains.youtrack.reports.impl.gap.ranges.AbstractTimeRange
import jetbrains.youtrack.reports.impl.gap.ranges.TimeRangeLinkDelegate

/**
 * The range is the report's own "range" link.
 */
internal object AbstractTransitionReportRangeClosure2 : () -> Delegate<AbstractTransitionReport, AbstractTimeRange?> by {
    /**
     * Each invocation makes a new delegate.
     */
    TimeRangeLinkDelegate<AbstractTransitionReport>()
}

/**
 * The presentation is stored as the flat distribution report stores it.
 */
internal object AbstractTransitionReportPresentationClosure2 : () -> Delegate<AbstractTransitionReport, FlatDistributionReportPresentation> by {
    /**
     * The unchecked cast lets both report types store the presentation as the same ordinal, 0 for
     * DEFAULT and 1 for PIE.
     */
    @Suppress("UNCHECKED_CAST")
    (FlatDistributionReport.Companion.PresentationDelegate as Delegate<AbstractTransitionReport, FlatDistributionReportPresentation>)
}

internal val AbstractTransitionReportUpdateFromClosure = AbstractTransitionReport::range

internal object AbstractTransitionReportUpdateFromClosure2 : (AbstractTransitionReport) -> AbstractTimeRange? {
    /**
     * Reads the incoming report's range, which may be null.
     */
    override fun invoke(that: AbstractTransitionReport): AbstractTimeRange? = that.range
}

/**
 * The field whose values the transition goes between.
 */
internal val AbstractTransitionReportUpdateFromClosure3 = AbstractTransitionReport::customField

/**
 * The x sort order, the presentation and the x axis are also taken over by updateFrom.
 */
internal val AbstractTransitionReportUpdateFromClosure4 = AbstractTransitionReport::xsortOrder

internal val AbstractTransitionReportUpdateFromClosure5 = AbstractTransitionReport::presentation

internal val AbstractTransitionReportUpdateFromClosure6 = AbstractTransitionReport::xaxis
