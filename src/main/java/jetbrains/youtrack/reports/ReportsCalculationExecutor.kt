/*
 * Runs one report calculation and records its outcome on the report. The calculator is picked by
 * the report's entity type and runs under the report owner's temporary server principal. Its
 * result is then stored through ReportsDataMapper. The order is fixed: calculate, write, remove
 * the monitor, then mark the report ready or failed through ReportsService. Calculation failures
 * never escape; they become an XdReportError on the report. Only a read-only database during the
 * write is rethrown.
 */
package jetbrains.youtrack.reports

import jetbrains.charisma.exception.ProcessingTookTooLongException
import jetbrains.charisma.parser.search.ParseErrorException
import jetbrains.exodus.env.ReadonlyTransactionException
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportError

import kotlinx.dnq.XdModel

import mu.KLogging

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class ReportsCalculationExecutor {

    companion object : KLogging()

    @Autowired
    private lateinit var calculators: List<@JvmWildcard ReportDataCalculator<*, *>>

    @Autowired
    private lateinit var reportsDataMapper: ReportsDataMapper

    @Autowired
    private lateinit var reportsService: ReportsService

    fun executeCalculation(monitor: ReportCalculationMonitor) {

        val report = monitor.report
        // After a failed calculation this is null, and report.error is already set; the null is
        // still passed to write.
        val data = calculate(report, monitor)

        try {
            reportsDataMapper.write(report, data)
        } catch (e: Exception) {
            reportsDataMapper.handleWriteException(e, report)
            // A read-only database is rethrown rather than marked INTERNAL, so no ready or error
            // state is set.
            if (e is ReadonlyTransactionException) {
                throw e
            }
            report.error = XdReportError.INTERNAL
        }

        ReportsCalculationService.MONITORS.remove(report, monitor)
        // A null error means both the calculation and the write succeeded, because every failure
        // path above sets an error.
        if (report.error == null) {
            reportsService.ready(report)
        } else {
            reportsService.error(report)
        }
    }

    /**
     * Returns the calculator's result, or null after any Throwable, once that Throwable has been
     * turned into a report error.
     */
    private fun calculate(report: XdReport<*>, monitor: ReportCalculationMonitor): Any? {
        val start = System.currentTimeMillis()
        try {
            val user = report.owner

            val principalManager = principalManager
            try {
                // The inner finally restores the principal even when the calculator throws, before
                // the outer catch handles the throwable.
                principalManager.setTemporaryServerPrincipal(user.entity)
                return findSuitableCalculator(report).calculate(report, monitor)
            } finally {
                principalManager.unsetTemporaryServerPrincipal()
            }
        } catch (t: Throwable) {
            handleCalculationException(t, report)
            return null
        } finally {
            // Runs on success and failure alike, so every calculation logs its start time.
            logger.info(ReportsCalculationExecutorCalculateClosure2(report, this, start))
        }
    }

    private fun handleCalculationException(t: Throwable, report: XdReport<*>) {
        // Branches are tried in order and the first matching type wins, so a narrower exception
        // type must stay above a broader one.
        when (t) {
            is ProcessingTookTooLongException -> {
                logger.warn(t, { "Calculation of ${getLogInfo(report)} took too long, aborted" })
                report.error = XdReportError.TOO_LONG
            }
            is InvalidUserDataReportCalculationException -> {
                logger.info(t) { "User data error during calculation of ${getLogInfo(report)}" }
                report.handleReportCalculationException(t)
            }
            is ReportCalculationException -> {
                logger.warn(t) { "Error during calculation of ${getLogInfo(report)}" }
                report.handleReportCalculationException(t)
            }
            is ParseErrorException -> {
                logger.warn(t) { "Parse error during calculation of ${getLogInfo(report)}" }
                report.errorMessage = t.message
                report.error = XdReportError.INCORRECT_QUERY
            }
            else -> {
                logger.error(t, { "Internal error ${getLogInfo(report)} during calculation" })
                report.error = XdReportError.INTERNAL
            }
        }
    }

    internal fun getLogInfo(logInfo: XdReport<*>) =
            "[${logInfo.entityId}:${logInfo.entity.type}:${logInfo.name.padEnd(8)}]"

    @Suppress("UNCHECKED_CAST")
    private fun <T, W : XdReport<out T>> findSuitableCalculator(report: W): ReportDataCalculator<T, W> {
        // If no calculator matches, first throws NoSuchElementException, and an unregistered type
        // fails the !!. Both happen inside calculate's try and end as an INTERNAL error.
        return calculators.first { it.suitableReportTypes.contains(XdModel[report.entity.type]!!.entityType) } as ReportDataCalculator<T, W>
    }
}
