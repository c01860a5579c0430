/*
 * Jobs live in a concurrent map under a key built from their name and the ids of their entities.
 * submit puts an entry there, queues the job on the user action job processor and has the job
 * remove that same entry when it finishes. The query methods read only entries whose job is not
 * yet DONE, so an entry that lingers between the end of a job and its finish handler counts for
 * nothing. Silent jobs add their owner to the entities and run their action in a transaction,
 * under the owner as temporary server principal.
 */
package jetbrains.charisma.executor

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import jetbrains.charisma.persistence.customfields.userActionJobProcessor
import jetbrains.charisma.persistent.silentApplyEventMarker
import jetbrains.exodus.core.execution.Job
import jetbrains.exodus.core.execution.JobHandler
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.api.executor.CharismaJob
import jetbrains.youtrack.api.executor.UserActionJobContainer
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Service

/**
 * The jobs that users start, run one after another by the user action job processor. A job is known by its name and
 * the entities it is for until it has finished; a job that is replaced before it starts does nothing.
 */
@Service("userActionJobContainer")
class UserActionJobContainerImpl : UserActionJobContainer {
    /**
     * The entity ids are what getJobsForParams and hasUnfinishedJobs match against, while
     * getCurrentJobName and hasGlobalJob read the name.
     */
    private class Entry(val name: String, val params: Set<EntityId>, val job: UserActionJob)

    private val jobs = ConcurrentHashMap<String, Entry>()
    private val counter = AtomicLong()

    /**
     * Example: name "reindex" with entities whose ids print as A and B gives "reindex[A,B]", and
     * no entities gives "reindex[]"; the same entities in another order give another key.
     */
    private fun key(name: String, params: Array<out XdEntity>) = name + params.joinToString(",", "[", "]") { it.entityId.toString() }

    private fun unfinished() = jobs.values.filter { it.job.state != UserActionJob.State.DONE }

    /**
     * Synchronized so that reading the existing entry and putting the new one are one step;
     * otherwise two callers could both find no entry and queue the same job twice.
     */
    @Synchronized
    private fun submit(name: String, params: Array<out XdEntity>, delay: Long, replace: Boolean, action: () -> Unit): UserActionJob {
        val key = key(name, params)
        // Without replace, an unfinished job under the key is returned and nothing is queued; a
        // DONE entry still in the map is overwritten.
        jobs[key]?.takeIf { !replace && it.job.state != UserActionJob.State.DONE }?.let { return it.job }
        // lateinit because the job's action and its finish handler compare against the entry,
        // which can only be built after the job.
        lateinit var entry: Entry
        // A replaced job that has not started finds another entry under its key and skips its action.
        val job = UserActionJob({ if (jobs[key] === entry) action() }, "$key#${counter.incrementAndGet()}")
        entry = Entry(name, params.map { it.entityId }.toSet(), job)
        jobs[key] = entry
        job.registerJobFinishedHandler(object : JobHandler() {
            override fun handle(job: Job) {
                // remove(key, entry) drops only this entry, so a replaced job that finishes leaves
                // the newer entry under the key in place.
                jobs.remove(key, entry)
            }
        })
        // A positive delay queues the job to run later; zero or less queues it at once.
        if (delay > 0) userActionJobProcessor.queueIn(job, delay) else userActionJobProcessor.queue(job)
        return job
    }

    // A silent job acts as its owner, whose permission to apply changes silently is checked.
    private fun silent(owner: XdUser, action: () -> Unit): () -> Unit = {
        silentApplyEventMarker.add()
        principalManager.setTemporaryServerPrincipal(owner.entity)
        try {
            action()
        } finally {
            // Undone in reverse order of setting, even when the action throws, so neither the
            // principal nor the marker outlives the job.
            principalManager.unsetTemporaryServerPrincipal()
            silentApplyEventMarker.remove()
        }
    }

    /**
     * Null when no unfinished job is EXECUTING.
     */
    override fun getCurrentJobName(): String? = unfinished().firstOrNull { it.job.state == UserActionJob.State.EXECUTING }?.name

    override fun isFinished(): Boolean = !hasJobs()

    override fun submitOrReplaceTransactionalSafeSilentJob(user: XdUser, actionName: String, param: Array<out XdEntity>, nonTransactionalAction: () -> Unit) {
        // Delegates unchanged: the silent variant already runs the action inside a transaction.
        submitOrReplaceSilentJob(user, actionName, param, nonTransactionalAction)
    }

    /**
     * The owner goes first among the entities, so each owner gets its own key and its silent jobs
     * are found by getJobsForParams(owner); replace is true, so a new submit supersedes a waiting
     * job.
     */
    override fun submitOrReplaceSilentJob(owner: XdUser, actionName: String, param: Array<out XdEntity>, nonTransactionalAction: () -> Unit): CharismaJob? =
            submit(actionName, arrayOf(owner, *param), 0, true, silent(owner) { transactional { nonTransactionalAction() } })

    override fun submitJobIfAbsent(actionName: String, param: Array<out XdEntity>, action: () -> Unit): CharismaJob =
            submit(actionName, param, 0, false, action)

    /**
     * A global job is one submitted with no entities.
     */
    override fun hasGlobalJob(jobName: String): Boolean = unfinished().any { it.name == jobName && it.params.isEmpty() }

    override fun getJobsForParams(vararg params: XdEntity): Map<String, CharismaJob> {
        val ids = params.map { it.entityId }
        // A job matches when it was submitted with all the given entities, perhaps more; when
        // several share a name, the last one kept by associate wins.
        return unfinished().filter { it.params.containsAll(ids) }.associate { it.name to it.job }
    }

    override fun hasUnfinishedJobs(param: XdEntity): Boolean = unfinished().any { param.entityId in it.params }

    override fun submitJobIfAbsent(actionName: String, delay: Long, param: Array<out XdEntity>, action: () -> Unit): CharismaJob =
            submit(actionName, param, delay, false, action)

    override fun hasJobs(): Boolean = unfinished().isNotEmpty()
}
