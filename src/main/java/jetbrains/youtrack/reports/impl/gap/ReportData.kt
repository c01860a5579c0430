package jetbrains.youtrack.reports.impl.gap

import jetbrains.gap.resource.Entity

/**
 * The calculated data of a report as the REST API shows it; whoever can read the report can read
 * its data.
 */
abstract class ReportData : Entity() {
    override fun canAccess(): Boolean = true
}
