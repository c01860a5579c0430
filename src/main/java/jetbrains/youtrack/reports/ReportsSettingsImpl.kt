/*
 * Collects the injected rendering-settings beans and finds the one matching a report's type.
 */
package jetbrains.youtrack.reports

import javax.annotation.PostConstruct
import jetbrains.youtrack.reports.export.YoutrackReportRenderingSettings
import jetbrains.youtrack.reports.impl.XdReport
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("youtrackReportSettingsList")
class ReportsSettingsImpl {

    @Autowired
    private lateinit var renderingSettingsList: MutableList<YoutrackReportRenderingSettings>;

    /**
     * Runs after injection and sorts the list by type, which fixes which entry firstOrNull picks
     * when types repeat.
     */
    @PostConstruct
    fun sort() {
        if (renderingSettingsList.size > 1) {
            renderingSettingsList.sortBy { report -> report.type }
        }
    }

    /**
     * Types match case-insensitively and the first match wins. "gantt" in any case returns null
     * without a search.
     */
    private fun getByType(type: String): YoutrackReportRenderingSettings? {
        return if (!"gantt".equals(type, true)) {
            renderingSettingsList.firstOrNull { settings ->
                settings.type.equals(type, true)
            }
        } else {
            // no rendering settings are looked up for 'gantt'
            return null
        };
    }

    fun getByReport(report: XdReport<*>): YoutrackReportRenderingSettings? {
        return getByType(report.getType())
    }
}
