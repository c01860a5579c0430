/*
 * Spring service that, for boards built from the custom template, links report settings created by
 * XdAgileReportSettings.new() to the board, with no initializer, so no setting is adjusted here.
 */
package jetbrains.youtrack.reports.impl.agile.templates

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.builder.AgileBoardBuilderExtension
import jetbrains.youtrack.agile.templates.CustomAgileTemplate
import jetbrains.youtrack.reports.impl.agile.XdAgileReportSettings
import jetbrains.youtrack.reports.impl.agile.reportSettings
import org.springframework.stereotype.Service

@Service
class CustomAgileReportsBuilderExtension : AgileBoardBuilderExtension {
    override val name: String = CustomAgileTemplate.name

    override fun extend(agile: XdAgile) {
        // Overwrites any settings already linked to the board.
        agile.reportSettings = XdAgileReportSettings.new()
    }
}
