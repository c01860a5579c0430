package jetbrains.youtrack.reports.impl.agile.templates

import jetbrains.youtrack.reports.impl.agile.XdAgileReportSettings

/**
 * The report settings of a personal board: the template turns its sprints off (AgileBoardBuilder.withSprintOptions),
 * so the board has no burndown.
 */
internal object PersonalBoardReportsBuilderExtensionExtendClosure : (XdAgileReportSettings) -> Unit {
    override fun invoke(settings: XdAgileReportSettings) {
        settings.doNotUseBurndown = true
    }
}
