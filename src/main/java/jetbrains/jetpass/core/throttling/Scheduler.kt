/*
 * Schedules a command after a Duration and returns its ScheduledFuture.
 */
package jetbrains.jetpass.core.throttling

import java.time.Duration
import java.util.concurrent.ScheduledFuture

interface Scheduler {
    fun schedule(period: Duration, command: () -> Unit): ScheduledFuture<*>
}
