package jetbrains.youtrack.reports.impl.history.interval.gap

import jetbrains.charisma.customfields.complex.common.BundleElement
import jetbrains.youtrack.gaprest.db.util.findSecured

/**
 * Each given value, looked up with access checks.
 */
internal object AverageAgeReportUpdateFromClosure3 : (AverageAgeReport) -> Collection<BundleElement> by { it.values.map { value -> value.findSecured() } }
