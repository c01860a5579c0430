package jetbrains.youtrack.textindex.async

import jetbrains.exodus.core.dataStructures.Priority
import jetbrains.exodus.entitystore.StoreTransactionalComputable
import jetbrains.youtrack.textindex.TextIndexManagerBase

/**
 * Each poll queues the deletion of the documents whose entities are no longer in the store.
 */
class QueueDeletionOfObsoleteDocuments(processor: TextIndexManagerBase) : AbstractTextIndexJob(processor, Priority.lowest) {

    override fun getExecuteEach(): Long? = getProcessor().pollDeletedDocsEach

    override fun doJob() {
        val processor = getProcessor()
        processor.persistentStore.computeInReadonlyTransaction(StoreTransactionalComputable { txn ->
            processor.queueDeletionOfObsoleteDocuments(txn)
        })
    }
}
