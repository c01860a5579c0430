// Stand-in written for this program: a garbage collector run queued to a job processor; a
// cancelled job does nothing.
package jetbrains.exodus.gc

import jetbrains.exodus.core.execution.Job

class GcJob internal constructor(private val gc: GarbageCollector) : Job() {
    @Volatile
    private var cancelled = false

    fun cancel() {
        cancelled = true
    }

    override fun execute() {
        if (!cancelled) gc.cleanEntireLog()
    }

    override fun isEqualTo(that: Job): Boolean = that is GcJob && gc === that.gc

    override fun hashCode(): Int = gc.hashCode()
}
