/*
 * Queues and cancels user jobs through the UserJobProcessor bean resolved from Spring. Queueing
 * runs as a transaction-safe task on the entity store environment, inside a
 * BeanContainerJobExecutor built from the current web-local container.
 */
package jetbrains.jetpass.hub2hub.jobs

import jetbrains.exodus.entitystore.PersistentEntityStore
import jetbrains.jetpass.hub2hub.executors.BeanContainerJobExecutor
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.userJob.UserJob
import jetbrains.jetpass.userManagement.userJob.UserJobProcessor
import webr.framework.controller.WebLocalScope

object JobFactory {

    fun queue(jobCreator: () -> UserJob) {
        // The job is built on the caller's thread before any transaction starts.
        queue(jobCreator())
    }

    fun queue(job: UserJob) {
        val jobExecutor = BeanContainerJobExecutor(WebLocalScope.getContainer())
        SpringUtils.resolveBean(PersistentEntityStore::class.java).environment.executeTransactionSafeTask {
            jobExecutor.execute {
                SpringUtils.resolveBean(UserJobProcessor::class.java).queueUserJob(job)
            }
        }
    }

    fun finish(id: String) {
        // An id the processor does not know is silently ignored.
        SpringUtils.resolveBean(UserJobProcessor::class.java).getUserJob(id)?.cancel()
    }
}
