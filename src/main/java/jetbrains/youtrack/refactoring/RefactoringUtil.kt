package jetbrains.youtrack.refactoring

import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.legacy.transactional
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.toList
import mu.KLogging

object RefactoringUtil : KLogging() {
    /**
     * Runs unit, each time in a new transaction, with packSize as the most it should process, until
     * a unit processes fewer than packSize items or total (when not negative) is reached. After each
     * unit message is logged with the processed count and the speed.
     */
    fun doUnitTransactionalNew(message: String, total: Int, unit: (Int) -> Int, actionName: String, packSize: Int) {
        val start = System.currentTimeMillis()
        var processed = 0
        while (true) {
            val done = transactional { unit(packSize) }
            processed += done
            val seconds = (System.currentTimeMillis() - start).coerceAtLeast(1) / 1000.0
            logger.info { "$actionName: " + String.format(message, processed, processed / seconds) }
            if (done < packSize || (total >= 0 && processed >= total)) break
        }
    }
}

/**
 * Calls callback on each item; after every batchSize items the current session is flushed and message
 * is logged with the count processed so far.
 */
fun <T> processInBatches(items: Iterable<T>, message: String, batchSize: Int = 1000, callback: (T) -> Unit) {
    var count = 0
    for (item in items) {
        callback(item)
        if (++count % batchSize == 0) {
            flush()
            RefactoringUtil.logger.info { String.format(message, count) }
        }
    }
    if (count % batchSize != 0) flush()
    RefactoringUtil.logger.info { String.format(message, count) }
}

fun <T : XdEntity> processInBatches(query: XdQuery<T>, message: String, batchSize: Int = 1000, callback: (T) -> Unit) =
        processInBatches(query.toList(), message, batchSize, callback)

@JvmName("processIterableInBatches")
fun <T> Iterable<T>.processInBatches(message: String, batchSize: Int = 1000, callback: (T) -> Unit) =
        processInBatches(this, message, batchSize, callback)

@JvmName("processQueryInBatches")
fun <T : XdEntity> XdQuery<T>.processInBatches(message: String, batchSize: Int = 1000, callback: (T) -> Unit) =
        processInBatches(toList(), message, batchSize, callback)

/**
 * For a query whose items drop out while the callback changes or removes them: the items are taken
 * before the first change and then processed in batches.
 */
fun <T : XdEntity> XdQuery<T>.processInBatchesReducingSequence(
        message: String = "processed %d entities", batchSize: Int = 1000, callback: (T) -> Unit
) = processInBatches(toList(), message, batchSize, callback)

/**
 * Runs block as one refactoring step on entity; a failure is logged with the entity and passed on.
 */
fun <T : XdEntity> refactor(entity: T, block: () -> Unit) {
    try {
        block()
    } catch (t: Throwable) {
        RefactoringUtil.logger.warn { "Refactoring of ${entity.entityId} failed: ${t.message}" }
        throw t
    }
}

@JvmName("refactorEntity")
fun <T : XdEntity> T.refactor(block: () -> Unit) = refactor(this, block)
