/*
 * Queued job that clears the whole index at the highest priority.
 */
package jetbrains.youtrack.textindex.async

import jetbrains.exodus.core.dataStructures.Priority
import jetbrains.youtrack.textindex.TextIndexManagerBase

class ClearIndexJob(processor: TextIndexManagerBase) : AbstractTextIndexJob(processor, Priority.highest) {
    override fun doJob() {
        getProcessor().clearIndexImpl()
    }
}
