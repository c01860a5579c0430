/*
 * Gives each XdAgile one required child XdAgileReportSettings entity through an xdChild1 link.
 */
package jetbrains.youtrack.reports.impl.agile

import jetbrains.youtrack.agile.persistence.XdAgile
import kotlinx.dnq.xdChild1

var XdAgile.reportSettings: XdAgileReportSettings by xdChild1<XdAgile, XdAgileReportSettings>(XdAgileReportSettingsReportSettingsClosure2)
