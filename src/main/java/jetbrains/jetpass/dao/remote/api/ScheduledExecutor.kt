/*
 * Scheduler contract for running a task repeatedly at a fixed millisecond period, and for shutting
 * down.
 */
package jetbrains.jetpass.dao.remote.api

interface ScheduledExecutor {

    fun shutdown()

    val isShutdown: Boolean

    fun scheduleAtFixedRate(task: Runnable, executeEveryMillis: Long)

}
