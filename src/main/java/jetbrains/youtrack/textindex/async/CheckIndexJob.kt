/*
 * Queued job that runs the manager's index check at normal priority.
 */
package jetbrains.youtrack.textindex.async

import jetbrains.exodus.core.dataStructures.Priority
import jetbrains.youtrack.textindex.TextIndexManagerBase

class CheckIndexJob(processor: TextIndexManagerBase) : AbstractTextIndexJob(processor, Priority.normal) {
    override fun doJob() {
        getProcessor().checkIndexImpl()
    }
}
