/*
 * Keeps a bounded, thread-safe FIFO history of free disk space readings, each paired with the time
 * in milliseconds when it was added.
 */
package jetbrains.youtrack.maintenance.scheduling

import jetbrains.exodus.core.dataStructures.Pair
import jetbrains.youtrack.core.annotations.LocalScoped
import org.springframework.stereotype.Component
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

@Component("freeDiskSpaceSamples") @LocalScoped
class FreeDiskSpaceSamples {

    private val history: Queue<Pair<Long, Long>> = ConcurrentLinkedQueue<Pair<Long, Long>>()

    companion object {
        private const val MAX_HISTORY_SIZE = 60
    }

    fun addSample(diskSpace: Long) {
        history.offer(Pair(System.currentTimeMillis(), diskSpace))
        // Trims from the head after each insert, so with the cap of 60 the 61st sample evicts the
        // first one.
        while (history.size > MAX_HISTORY_SIZE) {
            history.poll()
        }
    }

    fun getLatestSample(): Pair<Long, Long>? {
        return history.peek()
    }
}
