package jetbrains.youtrack.reports.impl.time.simple

/**
 * The base URL the issue links of the export start with; null leaves the issues without links.
 */
internal class TimeReportRenderingSettingsGetExportDataSourceContextClosure(private val baseUrl: String?) : () -> String? {
    override fun invoke(): String? = baseUrl
}
