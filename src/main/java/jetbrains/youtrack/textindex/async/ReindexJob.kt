package jetbrains.youtrack.textindex.async

import jetbrains.exodus.core.dataStructures.Priority
import jetbrains.youtrack.textindex.TextIndexManagerBase

/**
 * Clears the index; the poll of unindexed documents then finds every document again.
 */
class ReindexJob(processor: TextIndexManagerBase) : AbstractTextIndexJob(processor, Priority.highest) {
    override fun doJob() {
        val processor = getProcessor()
        processor.clearIndexImpl()
        processor.queueUnindexedDocuments()
    }
}
