/*
 * Spring service keyed by KanbanAgileTemplate.name that links report settings created by
 * XdAgileReportSettings.new() to the board, with no initializer, so every setting stays as new()
 * creates it.
 */
package jetbrains.youtrack.reports.impl.agile.templates

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.builder.AgileBoardBuilderExtension
import jetbrains.youtrack.agile.templates.KanbanAgileTemplate
import jetbrains.youtrack.reports.impl.agile.XdAgileReportSettings
import jetbrains.youtrack.reports.impl.agile.reportSettings
import org.springframework.stereotype.Service

@Service
class VersionReportsBuilderExtension : AgileBoardBuilderExtension {
    override val name = KanbanAgileTemplate.name

    override fun extend(agile: XdAgile) {
        agile.reportSettings = XdAgileReportSettings.new()
    }
}
