/*
 * Metrics view over the stored metrics entity. Server start time is read from the entity inside a
 * transaction. Database, memory and logs folder come from the metrics factory bean. The processor
 * count is taken from the running JVM.
 */
package jetbrains.jetpass.dao.dnq.api.metrics

import jetbrains.jetpass.api.metrics.Metrics
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdMetrics

class JetPassMetrics(xd: XdMetrics, container: JetPassDAOContainer) : JetPassUUIDItem<XdMetrics>(xd, container), Metrics {

    override val serverStartTime: Long
        get() = legacyTransactional { xd.serverStartTime }
    override val database
        get() = metricsFactory.databaseMetrics
    override val memory
        get() = metricsFactory.memoryMetrics
    /**
     * The processor count is read live on each access and is not stored in the entity.
     */
    override val availableProcessors: Int
        get() = Runtime.getRuntime().availableProcessors()
    override val logsFolder
        get() = metricsFactory.logsFolder
}
