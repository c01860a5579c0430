/*
 * Buffers access updates keyed by entity, so only the latest pending action per entity survives,
 * and writes them later on a single-thread job processor. saveAccess stores the action under the
 * lock and queues the flush job with a delay. flush swaps the map out under the lock and writes
 * the entries outside it in transactions of at most packSize. The processor is started after
 * construction and finished before destruction. Its job runs flush through
 * hubPrincipalManager.runAsRoot.
 */
package jetbrains.jetpass.userManagement.accessLog

import java.util.HashMap
import java.util.concurrent.locks.ReentrantLock
import javax.annotation.PostConstruct
import javax.annotation.PreDestroy
import javax.inject.Inject
import jetbrains.exodus.core.execution.Job
import jetbrains.jetpass.dnq.BeanContainerAwareSingleThreadDelegatingJobProcessor
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.service.api.HubPrincipalManager
import org.springframework.context.annotation.Scope
import org.springframework.stereotype.Component
import kotlin.concurrent.withLock

@Component("accessLogSaver")
@Scope(value = "local")
public class AccessLogSaver @Inject constructor(val hubPrincipalManager: HubPrincipalManager) {
    private var itemsToSave = HashMap<AccessSaveAction.Key<*>, AccessSaveAction<*>>()
    private val lock = ReentrantLock()
    private val saveJob = PeriodicFlushJob()
    val jobProcessor = BeanContainerAwareSingleThreadDelegatingJobProcessor("JetPassAccessLogSaverProcessor")
    var packSize = 1024
    var flushDelayMillis = 1000


    @PostConstruct
    fun startJobProcessor() {
        jobProcessor.start()
    }

    @PreDestroy
    fun stopJobProcessor() {
        jobProcessor.finish()
    }

    fun saveAccess(action: AccessSaveAction<*>) {
        lock.withLock {
            // An action for an entity already pending replaces the earlier one, because
            // AccessSaveAction.Key compares entities.
            itemsToSave.put(action.key, action)
        }
        jobProcessor.queueIn(saveJob, flushDelayMillis.toLong())
    }

    fun flush() {
        val current = lock.withLock {
            val swap = itemsToSave
            // Swapping in a fresh map lets new saveAccess calls go on while the old batch is
            // written; its capacity is at least 16.
            itemsToSave = HashMap(Math.max(16, swap.size))
            swap
        }
        val iterator = current.iterator()
        // Saves in transactions of at most packSize entries each
        do {
            legacyTransactional {
                var saved = 0
                while (iterator.hasNext()) {
                    // The check comes before the increment. With packSize 1024, the checks 0
                    // through 1023 pass and the check at 1024 breaks, so exactly 1024 entries go
                    // into one transaction.
                    if (saved++ >= packSize) break
                    val entry = iterator.next()
                    entry.value.flush()
                }
            }
        } while (iterator.hasNext())
    }

    inner class PeriodicFlushJob : Job() {
        override fun execute() {
            hubPrincipalManager.runAsRoot {
                flush()
            }
        }

        override fun getName(): String = "Flush user access"
    }
}
