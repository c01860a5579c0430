package jetbrains.youtrack.reports

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.annotation.PreDestroy
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.reports.impl.XdReport
import kotlinx.dnq.toXd
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Runs the calculations of reports in the background, one at a time, each in its own transaction,
 * and tells how far the running calculation of a report got.
 */
@Service("reportsCalculationService")
class ReportsCalculationService {
    companion object : KLogging() {
        /**
         * The running calculation of each report.
         */
        val MONITORS = ConcurrentHashMap<XdReport<*>, ReportCalculationMonitor>()
    }

    @Autowired
    private lateinit var reportsCalculationExecutor: ReportsCalculationExecutor

    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "Reports calculation").apply { isDaemon = true }
    }

    /**
     * Queues a calculation of the report; unless force is set, a report whose calculation is
     * already queued or running is not queued again.
     */
    fun scheduleCalculation(report: XdReport<*>, force: Boolean) {
        if (!force && MONITORS.containsKey(report)) return
        val reportId = report.entityId
        executor.execute {
            try {
                transactional { session ->
                    val current = session.getEntity(reportId).toXd<XdReport<*>>()
                    val monitor = ReportCalculationMonitor(current)
                    MONITORS[current] = monitor
                    reportsCalculationExecutor.executeCalculation(monitor)
                }
            } catch (t: Throwable) {
                logger.error(t) { "Calculation of report $reportId failed" }
            }
        }
    }

    /**
     * Percent done of the running calculation of the report; 0 when none runs.
     */
    fun progressOf(report: XdReport<*>): Int = MONITORS[report]?.progress ?: 0

    @PreDestroy
    fun shutdown() {
        executor.shutdownNow()
    }
}
