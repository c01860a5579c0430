package jetbrains.youtrack.reports.impl.gap

import jetbrains.gap.resource.metadata.DelegateProvider

/**
 * The calculated data of a report as the REST API shows it; whoever can read the report can read
 * its data.
 */
abstract class ReportData : DelegateProvider<ReportData>() {
    override fun canAccess(): Boolean = true
}
