package jetbrains.youtrack.reports.timesheets.gap

import jetbrains.youtrack.core.persistent.issue.XdProject

/**
 * A project is named in the export by its short name.
 */
internal object TimeSheetDataResourceDataSourceClosure : (XdProject) -> CharSequence {
    override fun invoke(project: XdProject): CharSequence = project.shortName
}

/**
 * The base URL the issue links of the export start with; without one the links are relative.
 */
internal class TimeSheetDataResourceDataSourceClosure2(private val baseUrl: String?) : () -> String {
    override fun invoke(): String = baseUrl.orEmpty()
}
