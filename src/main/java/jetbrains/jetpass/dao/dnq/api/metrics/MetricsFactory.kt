/*
 * Source of the memory, database and logs-folder metrics that JetPassMetrics delegates to instead
 * of reading the entity.
 */
package jetbrains.jetpass.dao.dnq.api.metrics

import jetbrains.jetpass.api.metrics.Database
import jetbrains.jetpass.api.metrics.Memory

interface MetricsFactory {
    val memoryMetrics: Memory
    val databaseMetrics: Database

    val logsFolder: String
}
