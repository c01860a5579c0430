/*
 * Whenever agile report settings change, the reports from getReports for those settings are passed
 * to resetAll, unless the database is read-only.
 */
package jetbrains.youtrack.reports.impl.agile

import jetbrains.charisma.persistent.isReadonly
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import org.springframework.stereotype.Service

@Service
class AgileReportSettingsListener : SelfRegisteredXdListener<XdAgileReportSettings>() {
    override fun updatedSync(old: XdAgileReportSettings, current: XdAgileReportSettings) {
        if (isReadonly()) {
            return
        }
        resetAll(getReports(current))
    }
}
