package jetbrains.youtrack.reports.impl.gap

import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.reports.impl.XdReport
import kotlinx.dnq.util.getDBName

/**
 * Update sharing of a report: its updateableByUsers and updateableByGroups links.
 */
internal class ReportUpdateSharingSettingsClosure2(private val report: Report<*>) : () -> ReportSharingSettings by {
    XodusDatabase.wrap(ReportSharingSettings::class, report.entity,
        XdReport<*>::updateableByUsers.getDBName(), XdReport<*>::updateableByGroups.getDBName())
}
