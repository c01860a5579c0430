/*
 * Spring service that, for boards built from the personal-board template, links new report
 * settings to the board, created by passing PersonalBoardReportsBuilderExtensionExtendClosure to
 * XdAgileReportSettings.new.
 */
package jetbrains.youtrack.reports.impl.agile.templates

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.builder.AgileBoardBuilderExtension
import jetbrains.youtrack.agile.templates.PersonalBoardAgileTemplate
import jetbrains.youtrack.reports.impl.agile.XdAgileReportSettings
import jetbrains.youtrack.reports.impl.agile.reportSettings
import org.springframework.stereotype.Service

@Service
class PersonalBoardReportsBuilderExtension : AgileBoardBuilderExtension {
    override val name = PersonalBoardAgileTemplate.name

    override fun extend(agile: XdAgile) {
        // Each call creates a separate settings entity, and the board's old reference is replaced
        // rather than merged.
        agile.reportSettings = XdAgileReportSettings.new(PersonalBoardReportsBuilderExtensionExtendClosure)
    }
}
