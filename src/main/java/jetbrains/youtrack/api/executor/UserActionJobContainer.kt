package jetbrains.youtrack.api.executor

import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import java.util.UUID

interface UserActionJobContainer {
    fun getCurrentJobName(): String?

    fun isFinished(): Boolean

    /**
     * Named to replace any pending job for the same user, action and parameters; the action, which
     * opens no transaction itself, runs in a store transaction of its own.
     */
    fun submitOrReplaceTransactionalSafeSilentJob(
        user: XdUser, actionName: String, param: Array<out XdEntity>, nonTransactionalAction: () -> Unit
    )

    fun submitOrReplaceSilentJob(
        owner: XdUser, actionName: String, param: Array<out XdEntity>, nonTransactionalAction: () -> Unit
    ): CharismaJob?

    fun submitJobIfAbsent(actionName: String, param: Array<out XdEntity>, action: () -> Unit): CharismaJob

    /**
     * A job tied to no entity.
     */
    fun submitJobIfAbsent(actionName: String, action: () -> Unit): CharismaJob = submitJobIfAbsent(actionName, arrayOf(), action)

    fun submitJobIfAbsent(actionName: String, param: XdEntity, action: () -> Unit): CharismaJob = submitJobIfAbsent(actionName, arrayOf(param), action)

    fun hasGlobalJob(jobName: String): Boolean
    fun getJobsForParams(vararg params: XdEntity): Map<String, CharismaJob>

    fun hasUnfinishedJobs(param: XdEntity): Boolean

    fun submitJobIfAbsent(actionName: String, delay: Long, param: Array<out XdEntity>, action: () -> Unit): CharismaJob

    fun submitJob(name: String, xdEntity: XdEntity, action: () -> Unit) {
        // The random suffix makes every name unique, so submitJobIfAbsent never finds an existing
        // job and always adds a new one.
        this.submitJobIfAbsent(name + "-" + UUID.randomUUID(), arrayOf(xdEntity), action)
    }

    /**
     * Runs with an empty parameter array, so the job is tied to no entity.
     */
    fun submitJob(name: String, delay: Long, action: () -> Unit) {
        this.submitJobIfAbsent("$name-${UUID.randomUUID()}", delay, arrayOf(), action)
    }

    fun hasJobs(): Boolean
}
