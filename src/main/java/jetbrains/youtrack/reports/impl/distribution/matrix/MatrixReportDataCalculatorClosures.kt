package jetbrains.youtrack.reports.impl.distribution.matrix

import jetbrains.youtrack.reports.filterFieldPresentation

/**
 * The log message when the report's x axis names no field.
 */
internal class MatrixReportDataCalculatorCalculateClosure(private val report: XdMatrixReport) : () -> Any? {
    override fun invoke(): Any? = "Matrix report ${report.xdId}: no field for the x axis ${report.xReportAxis.filterFieldPresentation()}"
}

/**
 * The log message when the report's y axis names no field.
 */
internal class MatrixReportDataCalculatorCalculateClosure2(private val report: XdMatrixReport) : () -> Any? {
    override fun invoke(): Any? = "Matrix report ${report.xdId}: no field for the y axis ${report.yReportAxis.filterFieldPresentation()}"
}
