/*
 * Keeps a bounded in-memory queue of log events tagged with a script name. Append ignores untagged
 * events, trims the oldest entries and stores a snapshot with a rising ordinal. GetEvents reads
 * the queue without removing anything, and stop empties it.
 */
package jetbrains.youtrack.scripts.log

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.scripts.persistent.ScriptFullName

import org.apache.logging.log4j.core.LogEvent
import org.springframework.stereotype.Service

@LocalScoped
@Service("scriptLogCache")
class RollingQueueScriptLogCachingAppender {

    private var maxCacheSize = 1024

    private val queue = ConcurrentLinkedQueue<ScriptLoggingEvent>()
    private val rollingOrdinal = AtomicInteger(0)

    /**
     * Returns matches oldest first. The from value is an inclusive lower bound in epoch
     * milliseconds, and null means all.
     */
    fun getEvents(scriptFullName: ScriptFullName, from: Long?) = queue
            .filter { it.scriptId == scriptFullName.toString() }
            .filter { from == null || it.timestamp >= from }

    fun append(event: LogEvent) {
        // Events without script_name in their context data are not cached.
        val scriptName = event.contextData.getValue<String>("script_name") ?: return
        // drop the oldest events once the cache is over its limit
        repeat(queue.size - maxCacheSize) {
            queue.remove()
        }
        // The first event gets ordinal 1. toImmutable guards against log4j reusing mutable events
        // after append returns.
        queue.add(ScriptLoggingEvent(scriptName, event.toImmutable(), rollingOrdinal.incrementAndGet()))
    }

    fun stop() {
        queue.clear()
    }
}
