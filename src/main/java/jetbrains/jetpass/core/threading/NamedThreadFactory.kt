/*
 * Wraps another thread factory so that each thread it creates gets "pool" in its name replaced by
 * poolName and its daemon flag set to daemonThreads.
 */
package jetbrains.jetpass.core.threading

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

/** A factory for creating a new named thread. */
class NamedThreadFactory(
    val poolName: String,
    val daemonThreads: Boolean,
    val delegate: ThreadFactory,
) : ThreadFactory {
    constructor(
        threadName: String,
        daemonThreads: Boolean = true,
    ) : this(threadName, daemonThreads, Executors.defaultThreadFactory())

    override fun newThread(r: Runnable): Thread = delegate.newThread(r).apply {
        // Every "pool" substring is replaced, so a default-factory name like pool-1-thread-3
        // becomes poolName-1-thread-3.
        name = name.replace("pool", poolName)
        isDaemon = daemonThreads
    }
}
