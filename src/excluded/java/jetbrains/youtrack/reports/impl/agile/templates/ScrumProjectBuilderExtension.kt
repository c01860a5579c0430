/*
 * Spring service registered under the literal name "ScrumProjectBuilder" rather than a template
 * constant; extend links new report settings to the board, created by passing
 * ScrumProjectBuilderExtensionExtendClosure to XdAgileReportSettings.new.
 */
package jetbrains.youtrack.reports.impl.agile.templates

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.builder.AgileBoardBuilderExtension
import jetbrains.youtrack.reports.impl.agile.XdAgileReportSettings
import jetbrains.youtrack.reports.impl.agile.reportSettings
import org.springframework.stereotype.Service

@Service
class ScrumProjectBuilderExtension : AgileBoardBuilderExtension {

    override val name = "ScrumProjectBuilder"

    override fun extend(agile: XdAgile) {
        // A new settings entity is created on every call and overwrites the board's previous
        // reference.
        agile.reportSettings = XdAgileReportSettings.new(ScrumProjectBuilderExtensionExtendClosure)
    }
}
