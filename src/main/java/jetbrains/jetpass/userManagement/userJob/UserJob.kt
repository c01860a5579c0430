package jetbrains.jetpass.userManagement.userJob

import jetbrains.exodus.core.execution.Job

/**
 * A job that a user started and can look up by its [id] while it is queued or runs; it stops at its
 * next check once cancelled.
 */
abstract class UserJob(val id: String) : Job() {
    @Volatile
    var isCancelled = false
        private set

    fun cancel() {
        isCancelled = true
    }
}
