package jetbrains.youtrack.reports.impl.agile.burndown

/**
 * The log line telling which builder calculates the burndown of the report.
 */
internal class BurndownReportCalculatorCalculateClosure(
        private val builder: BurndownDataBuilder,
        private val report: XdBurndownReport
) : () -> Any? {
    override fun invoke(): Any? = "Burndown of report ${report.entityId} is built by ${builder.javaClass.simpleName}"
}
