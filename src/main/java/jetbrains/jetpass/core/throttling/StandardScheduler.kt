/*
 * Implements Scheduler by running the command once after the delay on an executor, which is a
 * one-thread pool by default.
 */
package jetbrains.jetpass.core.throttling

import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class StandardScheduler(private val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)) :
    Scheduler {
    override fun schedule(period: Duration, command: () -> Unit): ScheduledFuture<*> {
        // The delay is cut to whole milliseconds.
        return scheduler.schedule(command, period.toMillis(), TimeUnit.MILLISECONDS)
    }
}
