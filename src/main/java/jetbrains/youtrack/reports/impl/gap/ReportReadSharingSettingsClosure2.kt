package jetbrains.youtrack.reports.impl.gap

import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.reports.impl.XdReport
import kotlinx.dnq.util.getDBName

/**
 * Read sharing of a report: its visibleToUsers and visibleToGroups links.
 */
internal class ReportReadSharingSettingsClosure2(private val report: Report<*>) : () -> ReportSharingSettings by {
    XodusDatabase.wrap(ReportSharingSettings::class, report.entity,
        XdReport<*>::visibleToUsers.getDBName(), XdReport<*>::visibleToGroups.getDBName())
}
