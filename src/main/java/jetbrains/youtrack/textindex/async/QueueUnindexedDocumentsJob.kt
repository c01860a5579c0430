package jetbrains.youtrack.textindex.async

import java.util.concurrent.atomic.AtomicInteger
import jetbrains.exodus.core.dataStructures.Priority
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.StoreTransactionalComputable
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.textindex.TextIndexManagerBase

/**
 * Each poll queues for indexing the entities of the indexed types that changed since the index
 * bound; [polled] counts the finished polls.
 */
class QueueUnindexedDocumentsJob(processor: TextIndexManagerBase) : AbstractTextIndexJob(processor, Priority.normal) {

    val polled = AtomicInteger()

    /**
     * A comment's or an attachment's text is in its issue's document, whose `updated` it does not move: they are
     * polled from their own bound and queue their issue.
     */
    private var partsBound = processor.lastTextIndexUpdated

    override fun getExecuteEach(): Long? = getProcessor().pollNewDocsEach

    /**
     * Polls at once instead of at the next period.
     */
    fun wake() {
        getProcessor().queue(this, Priority.highest)
    }

    override fun doJob() {
        val processor = getProcessor()
        val bound = processor.lastTextIndexUpdated
        processor.persistentStore.computeInReadonlyTransaction(StoreTransactionalComputable { txn ->
            for (entityType in processor.metaData.indexedEntityTypes) {
                for (entity in txn.find(entityType, UPDATED, bound, Long.MAX_VALUE)) {
                    processor.indexDocument(entity.id, getTextUpdated(entity))
                }
            }
            for (entityType in arrayOf(XdIssueComment.entityType, XdIssueAttachment.entityType)) {
                for (entity in txn.find(entityType, UPDATED, partsBound, Long.MAX_VALUE)) {
                    entity.getLink("issue")?.let { processor.indexDocument(it.id, getTextUpdated(entity)) }
                    partsBound = maxOf(partsBound, getTextUpdated(entity) + 1)
                }
            }
        })
        polled.incrementAndGet()
    }

    companion object {
        private const val UPDATED = "updated"

        /**
         * When the text of the entity was last changed; 0 if never.
         */
        fun getTextUpdated(entity: Entity): Long = entity.getProperty(UPDATED) as Long? ?: 0L
    }
}
