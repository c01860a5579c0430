/*
 * Runs text index work as a job on a text index manager. Depending on the manager's state, the job
 * is skipped or deferred, and it can be rescheduled after each run. Creating a job first cancels
 * any GC job the manager is running.
 */
package jetbrains.youtrack.textindex.async

import jetbrains.exodus.core.dataStructures.Priority
import jetbrains.exodus.core.execution.Job
import jetbrains.exodus.gc.GcJob
import jetbrains.youtrack.textindex.TextIndexManagerBase
import jetbrains.youtrack.textindex.TextIndexManagerImpl

abstract class AbstractTextIndexJob protected constructor(processor: TextIndexManagerBase, priority: Priority) : Job(checkCurrentJob(processor), priority) {

    private val executeEach: Long? = null

    override fun getProcessor(): TextIndexManagerImpl = super.getProcessor() as TextIndexManagerImpl

    override fun getGroup(): String = getProcessor().location

    override fun execute() {
        val processor = getProcessor()
        // A finished manager drops the job without running or requeuing it.
        if (processor.isFinished) return
        if (processor.isSuspended) {
            // While the manager is suspended, the job is requeued with a delay of 1000 instead of
            // calling doJob.
            processor.queueIn(this, 1000)
        } else {
            try {
                doJob()
            } finally {
                // Checked in finally so a repeating job stays scheduled even when doJob throws.
                val executeEach = getExecuteEach()
                if (executeEach != null) {
                    processor.queueIn(this, executeEach)
                }
            }
        }
    }

    /**
     * Null by default, meaning a single run. Subclasses return a delay to repeat.
     */
    protected open fun getExecuteEach() = executeEach

    abstract fun doJob()

    companion object {

        fun checkCurrentJob(processor: TextIndexManagerBase): TextIndexManagerBase {
            // a GC job currently running on the processor is cancelled before a text index job is bound to it
            val currentJob = processor.currentJob
            if (currentJob is GcJob) {
                currentJob.cancel()
            }
            return processor
        }
    }
}
