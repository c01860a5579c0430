/*
 * Registers three Spring beans, each an InheritedJSONSerializer built from a metrics API interface
 * and its matching JSON DTO class. The database and memory serializers are set up inside apply,
 * which returns the same serializer after passing DTO setter references to selectByDefault. The
 * metrics serializer gets no such calls.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.api.metrics.Database
import jetbrains.jetpass.api.metrics.Memory
import jetbrains.jetpass.api.metrics.Metrics
import jetbrains.jetpass.rest.api.serialization.impl.InheritedJSONSerializer
import jetbrains.jetpass.rest.dto.DatabaseJSON
import jetbrains.jetpass.rest.dto.MemoryJSON
import jetbrains.jetpass.rest.dto.MetricsJSON
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class MetricsSerializers {
    @Bean
    open fun metricsSerializer(): InheritedJSONSerializer<Metrics, MetricsJSON> {
        // The empty apply block returns the serializer exactly as constructed, with no
        // selectByDefault calls.
        return InheritedJSONSerializer(Metrics::class.java, MetricsJSON::class.java).apply {

        }
    }

    @Bean
    open fun databaseSerializer(): InheritedJSONSerializer<Database, DatabaseJSON> {
        return InheritedJSONSerializer(Database::class.java, DatabaseJSON::class.java).apply {
            // Each call passes one DatabaseJSON setter reference; a setter that is not listed here
            // is not passed.
            selectByDefault(DatabaseJSON::setBackgroundThreadsCount)
            selectByDefault(DatabaseJSON::setBlobsSize)
            selectByDefault(DatabaseJSON::setDataSize)
            selectByDefault(DatabaseJSON::setEntityIterableCacheHitRate)
            selectByDefault(DatabaseJSON::setEntityIterableCacheSize)
            selectByDefault(DatabaseJSON::setLocation)
            selectByDefault(DatabaseJSON::setPendingJobsCount)
            selectByDefault(DatabaseJSON::setTextIndexSize)
            selectByDefault(DatabaseJSON::setTransactionsCount)
            selectByDefault(DatabaseJSON::setTransactionsPerSecond)
        }
    }

    @Bean
    open fun memorySerializer(): InheritedJSONSerializer<Memory, MemoryJSON> {
        return InheritedJSONSerializer(Memory::class.java, MemoryJSON::class.java).apply {
            // Only these three MemoryJSON setters are passed to selectByDefault.
            selectByDefault(MemoryJSON::setAllocated)
            selectByDefault(MemoryJSON::setAvailable)
            selectByDefault(MemoryJSON::setUsed)
        }
    }
}
