/*
 * Spring service that, when a board is built from the template keyed by KanbanAgileTemplate.name,
 * links new report settings to it, created by passing KanbanReportsBuilderExtensionExtendClosure
 * to XdAgileReportSettings.new.
 */
package jetbrains.youtrack.reports.impl.agile.templates

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.builder.AgileBoardBuilderExtension
import jetbrains.youtrack.agile.templates.KanbanAgileTemplate
import jetbrains.youtrack.reports.impl.agile.XdAgileReportSettings
import jetbrains.youtrack.reports.impl.agile.reportSettings
import org.springframework.stereotype.Service

@Service
class KanbanReportsBuilderExtension : AgileBoardBuilderExtension {
    override val name = KanbanAgileTemplate.name

    override fun extend(agile: XdAgile) {
        // Each call creates a separate settings entity, and this assignment replaces whatever
        // settings the board already referenced.
        agile.reportSettings = XdAgileReportSettings.new(KanbanReportsBuilderExtensionExtendClosure)
    }
}
