package jetbrains.youtrack.reports

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.annotation.PostConstruct
import javax.annotation.PreDestroy
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.reports.impl.XdReport
import kotlinx.dnq.toXd
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service
import webr.framework.controller.WebLocalScope
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.database.TransientStoreSessionListener
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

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
        val beanContainer = WebLocalScope.getNullableContainer()
        val calculation = Runnable {
            beanContainer?.let { WebLocalScope.setLocalBeanContainer(it) }
            try {
                transactional { session ->
                    val current = session.getEntity(reportId).toXd<XdReport<*>>()
                    val monitor = ReportCalculationMonitor(current)
                    MONITORS[current] = monitor
                    try {
                        reportsCalculationExecutor.executeCalculation(monitor)
                    } finally {
                        MONITORS.remove(current, monitor)
                    }
                }
            } catch (t: Throwable) {
                logger.error(t) { "Calculation of report $reportId failed" }
            }
        }
        // Queued from a store listener, the calculation starts once the flush has written the report.
        val session = LegacyStoreContainer.store.threadSession
        if (session == null) executor.execute(calculation) else flushListener.run { queued.getOrPut(session) { mutableListOf() }.add(calculation) }
    }

    private val flushListener = object : TransientStoreSessionListener {
        val queued = ConcurrentHashMap<TransientStoreSession, MutableList<Runnable>>()
        override fun flushed(session: TransientStoreSession, changedEntities: Set<TransientEntityChange>) {
            queued.remove(session)?.forEach(executor::execute)
        }
    }

    @PostConstruct
    fun listenToFlushes() = LegacyStoreContainer.store.addListener(flushListener)

    /**
     * Percent done of the running calculation of the report; 0 when none runs.
     */
    fun progressOf(report: XdReport<*>): Int = MONITORS[report]?.progress ?: 0

    @PreDestroy
    fun shutdown() {
        executor.shutdownNow()
    }
}
