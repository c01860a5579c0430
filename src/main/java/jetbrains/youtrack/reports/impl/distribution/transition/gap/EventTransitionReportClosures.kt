package jetbrains.youtrack.reports.impl.distribution.transition.gap

import jetbrains.charisma.customfields.complex.common.BundleElement
import jetbrains.youtrack.gaprest.db.util.find

internal val EventTransitionReportUpdateFromClosure = EventTransitionReport::sourceValues

/**
 * The source values sent are looked up among the stored bundle elements.
 */
internal object EventTransitionReportUpdateFromClosure2 : (EventTransitionReport) -> Collection<BundleElement> {
    override fun invoke(that: EventTransitionReport): Collection<BundleElement> = that.sourceValues.map { it.find() }
}

internal val EventTransitionReportUpdateFromClosure3 = EventTransitionReport::targetValues

/**
 * The target values sent are looked up among the stored bundle elements.
 */
internal object EventTransitionReportUpdateFromClosure4 : (EventTransitionReport) -> Collection<BundleElement> {
    override fun invoke(that: EventTransitionReport): Collection<BundleElement> = that.targetValues.map { it.find() }
}
