@file:JvmName("Periodic")

package jetbrains.charisma.main

import mu.KLogging
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

private object PeriodicTasks : KLogging() {
    val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "periodic-tasks").apply { isDaemon = true }
    }
}

/**
 * Runs [task] on [owner] every [periodSeconds] seconds, the first run one period from now. Only a weak
 * reference to the owner is kept: once the owner is collected the task stops by itself. A failing run
 * is logged and the next one goes ahead.
 */
fun <T : Any> periodicFor(owner: T, periodSeconds: Long, task: (T) -> Unit): ScheduledFuture<*> {
    val ref = WeakReference(owner)
    lateinit var future: ScheduledFuture<*>
    future = PeriodicTasks.executor.scheduleWithFixedDelay({
        val current = ref.get()
        if (current == null) {
            future.cancel(false)
        } else {
            try {
                task(current)
            } catch (e: Throwable) {
                PeriodicTasks.logger.error(e) { "Periodic task for $current failed" }
            }
        }
    }, periodSeconds, periodSeconds, TimeUnit.SECONDS)
    return future
}

fun <T : Any> periodicFor(owner: T, periodSeconds: Int, task: (T) -> Unit): ScheduledFuture<*> =
        periodicFor(owner, periodSeconds.toLong(), task)
