/*
 * Read-only DAO for metrics, guarded by low-level access security. Every id resolves to the single
 * metrics instance, which is wrapped as JetPassMetrics. Dumping diagnostics checks read access on
 * that instance and then queues a diagnostics dump job, all in one DAO transaction.
 */
package jetbrains.jetpass.dao.dnq.api.metrics

import jetbrains.jetpass.api.metrics.Metrics
import jetbrains.jetpass.dao.api.metrics.MetricsDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassReadOnlyDAO
import jetbrains.jetpass.dao.dnq.api.checkReadable
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.api.security.JetPassLowLevelAccessSecurity
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.userManagement.diagnostics.DiagnosticsDumpUserJob
import jetbrains.jetpass.userManagement.persistence.dnq.XdMetrics

class JetPassMetricsDAO(container: JetPassDAOContainer) : JetPassReadOnlyDAO<Metrics, XdMetrics>(container), MetricsDAO {
    override val entityType = XdMetrics
    override val apiType: Class<Metrics> = Metrics::class.java
    override val security = JetPassLowLevelAccessSecurity<XdMetrics>()
    override val queryExecutor = QueryExecutor(XdMetrics, security)

    /**
     * The id is ignored, so any string, even an unknown one, gives the same instance and the
     * result is never null.
     */
    override fun resolveOrNull(id: String): XdMetrics {
        return XdMetrics.instance
    }

    override fun wrapEntity(xd: XdMetrics) = JetPassMetrics(xd, container)

    override fun dumpDiagnostics() {
        // The read check runs before queuing, so a caller without read access never schedules a
        // dump.
        container.daoTransaction { XdMetrics.instance.checkReadable(this@JetPassMetricsDAO); DiagnosticsDumpUserJob.queue() }
    }
}
