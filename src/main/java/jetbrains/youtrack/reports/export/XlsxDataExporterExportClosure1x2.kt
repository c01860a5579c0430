package jetbrains.youtrack.reports.export

/**
 * The message logged with a failure of an XLSX export.
 */
internal object XlsxDataExporterExportClosure1x2 : () -> Any? {
    override fun invoke(): Any? = "Failed to export data to XLSX"
}
