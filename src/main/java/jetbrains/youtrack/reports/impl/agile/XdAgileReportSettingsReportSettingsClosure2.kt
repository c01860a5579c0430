package jetbrains.youtrack.reports.impl.agile

import jetbrains.youtrack.agile.persistence.XdAgile
import kotlin.reflect.KProperty1

/**
 * The board side of the settings' parent link, for the board's reportSettings child link.
 */
internal object XdAgileReportSettingsReportSettingsClosure2 : KProperty1<XdAgileReportSettings, XdAgile?> by XdAgileReportSettings::agile
