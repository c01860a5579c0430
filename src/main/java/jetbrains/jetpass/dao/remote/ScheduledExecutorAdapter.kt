/*
 * Adapts a JDK ScheduledExecutorService to the ScheduledExecutor interface, forwarding shutdown
 * state and calls directly.
 */
package jetbrains.jetpass.dao.remote

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import jetbrains.jetpass.dao.remote.api.ScheduledExecutor

class ScheduledExecutorAdapter(private val service: ScheduledExecutorService) : ScheduledExecutor {
    override val isShutdown: Boolean
        get() = service.isShutdown

    override fun shutdown() {
        service.shutdown()
    }

    override fun scheduleAtFixedRate(task: Runnable, executeEveryMillis: Long) {
        // The interval serves as both initial delay and period, so the first run comes one
        // interval after scheduling, not immediately.
        service.scheduleAtFixedRate(task, executeEveryMillis, executeEveryMillis, TimeUnit.MILLISECONDS)
    }
}
