package jetbrains.youtrack.reports

import jetbrains.youtrack.reports.impl.XdReport

/**
 * The log line written when a calculation ends, with the time it took since start (ms).
 */
internal class ReportsCalculationExecutorCalculateClosure2(
        private val report: XdReport<*>,
        private val executor: ReportsCalculationExecutor,
        private val start: Long
) : () -> Any? {
    override fun invoke(): Any? =
            "Calculation of ${executor.getLogInfo(report)} finished in ${System.currentTimeMillis() - start} ms"
}
