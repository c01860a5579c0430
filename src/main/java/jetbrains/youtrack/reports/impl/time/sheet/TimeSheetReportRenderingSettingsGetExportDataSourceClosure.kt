package jetbrains.youtrack.reports.impl.time.sheet

/**
 * The base URL the issue links of the export start with; without one the links are relative.
 */
internal class TimeSheetReportRenderingSettingsGetExportDataSourceClosure(private val baseUrl: String?) : () -> String {
    override fun invoke(): String = baseUrl.orEmpty()
}
