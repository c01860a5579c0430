// Stand-in written for this program: the storage garbage collector of an environment. The data
// of this program's environments is in memory, where old snapshots are reclaimed by the JVM, so a
// run only counts; what stays is its scheduling: suspended while asked, run as a job on the
// cleaner job processor when one is set.
package jetbrains.exodus.gc

import jetbrains.exodus.core.execution.JobProcessor
import jetbrains.exodus.env.EnvironmentImpl
import java.util.concurrent.atomic.AtomicInteger

class GarbageCollector(private val env: EnvironmentImpl) {
    private val suspended = AtomicInteger()

    @Volatile
    private var cleanerJobProcessor: JobProcessor? = null

    @Volatile
    internal var runs = 0L
        private set

    fun setCleanerJobProcessor(processor: JobProcessor) {
        cleanerJobProcessor = processor
    }

    fun suspend() {
        suspended.incrementAndGet()
    }

    fun resume() {
        suspended.updateAndGet { if (it > 0) it - 1 else 0 }
    }

    fun wake() {
        if (suspended.get() > 0) return
        val processor = cleanerJobProcessor
        if (processor != null) {
            processor.queue(GcJob(this))
        } else {
            cleanEntireLog()
        }
    }

    internal fun cleanEntireLog() {
        if (suspended.get() == 0) runs++
    }

    fun finish() {
        cleanerJobProcessor = null
    }

    override fun toString(): String = "GarbageCollector of ${env.location}"
}
