/*
 * Keeps per-processor run state and two kinds of text message in concurrent maps for the local
 * scope. Callers bracket work with startRun and endRun. putIfAbsent makes starting atomic, so only
 * one caller wins when several try to start the same processor at once. Setting a null or empty
 * message clears it, and reading a missing message gives "".
 */
package jetbrains.youtrack.integration.service

import java.util.concurrent.ConcurrentHashMap

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor

import org.springframework.stereotype.Component

@LocalScoped
@Component("progressStateHolder")
class ProgressStateHolder {

    /**
     * Used as a concurrent set: only key presence matters, and the value is just a fixed marker.
     */
    private val progress = ConcurrentHashMap<XdVcsChangeProcessor, Class<ProgressStateHolder>>()
    private val progressMessages = ConcurrentHashMap<XdVcsChangeProcessor, String>()
    private val stateMessages = ConcurrentHashMap<XdVcsChangeProcessor, String>()

    fun isRunning(p: XdVcsChangeProcessor) = progress.containsKey(p)

    // returns true when the run is started, false if it is already running
    fun startRun(p: XdVcsChangeProcessor) = progress.putIfAbsent(p, ProgressStateHolder::class.java) == null

    /**
     * Must be called after each successful startRun, or the processor will look like it is still
     * running and later starts will fail.
     */
    fun endRun(p: XdVcsChangeProcessor) {
        progress.remove(p)
    }

    fun getStateMessage(p: XdVcsChangeProcessor) = get(stateMessages, p)
    fun setStateMessage(p: XdVcsChangeProcessor, m: String?) = set(stateMessages, p, m)

    fun getProgressMessage(p: XdVcsChangeProcessor) = get(progressMessages, p)
    fun setProgressMessage(p: XdVcsChangeProcessor, m: String?) = set(progressMessages, p, m)

    /**
     * Removing the entry on null or "" means both cases read back as "" from get, with no empty
     * entries left in the map.
     */
    private fun set(target: ConcurrentHashMap<XdVcsChangeProcessor, String>, p: XdVcsChangeProcessor, m: String?) {
        if (m == null || m.isEmpty()) {
            target.remove(p)
        } else {
            target.put(p, m)
        }
    }

    private operator fun get(target: ConcurrentHashMap<XdVcsChangeProcessor, String>, p: XdVcsChangeProcessor): String =
        target.getOrDefault(p, "")
}
