/*
 * Spring component that supplies the metrics objects: database metrics built for the injected
 * store and environment, a memory-metrics object shared through the companion object, and the
 * Log4j2 log folder.
 */
package jetbrains.jetpass.server.main

import javax.inject.Inject

import jetbrains.exodus.entitystore.PersistentEntityStoreImpl
import jetbrains.exodus.env.Environment
import jetbrains.hub.server.maintenance.logging.Log4j2Factory
import jetbrains.jetpass.api.metrics.Memory

import org.springframework.context.annotation.Scope
import org.springframework.stereotype.Component

@Component("metricsFactory")
@Scope("local")
class MetricsFactory @Inject
constructor(database: PersistentEntityStoreImpl, persistentDatabaseEnvironment: Environment) : jetbrains.jetpass.dao.dnq.api.metrics.MetricsFactory {

    final override val databaseMetrics: DatabaseMetrics

    init {
        // Built once in the constructor, so every read of databaseMetrics returns the same
        // instance for this factory.
        this.databaseMetrics = DatabaseMetrics(database, persistentDatabaseEnvironment)
    }

    override val memoryMetrics: Memory
        get() = MEMORY_METRICS

    override val logsFolder: String
        get() = Log4j2Factory.LOG_FOLDER

    companion object {
        /**
         * Runtime.getRuntime() returns the single JVM runtime, so one MemoryMetrics instance
         * serves all factory instances.
         */
        private val MEMORY_METRICS = MemoryMetrics(Runtime.getRuntime())
    }
}
