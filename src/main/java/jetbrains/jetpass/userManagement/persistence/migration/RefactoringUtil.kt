package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.dnq.SpringStoreContainer
import mu.KLogging

/**
 * Runs the migrations' data fixes in packs: the changes of each pack are flushed before the next one,
 * and the progress is logged with the given message (its %d is the count done so far).
 */
object RefactoringUtil : KLogging() {
    private const val PACK_SIZE = 1000

    /**
     * Calls [unit] with the count processed so far and the pack size until it returns less than a
     * full pack.
     */
    fun doUnit(message: String, unit: (processed: Int, packSize: Int) -> Int) {
        var processed = 0
        while (true) {
            val count = unit(processed, PACK_SIZE)
            processed += count
            flush()
            logger.info(String.format(message, processed))
            if (count < PACK_SIZE) break
        }
    }

    /** Applies [action] to each of the items that [items] gives when called once, a pack at a time. */
    fun <T> doUnit(items: () -> Iterable<T>, action: (T) -> Unit, message: String = "Processed %d item(s)", packSize: Int = PACK_SIZE) {
        val iterator = items().iterator()
        var processed = 0
        while (iterator.hasNext()) {
            var inPack = 0
            while (iterator.hasNext() && inPack < packSize) {
                action(iterator.next())
                inPack++
            }
            processed += inPack
            flush()
            logger.info(String.format(message, processed))
        }
    }

    /**
     * Applies [action] to a pack of the items that [query] gives, asking [query] again for each pack,
     * until it gives none: the action is to make an item leave the query.
     */
    fun <T> doUnitWithQuery(query: () -> Iterable<T>, action: (T) -> Unit, message: String = "Processed %d item(s)", packSize: Int = PACK_SIZE) {
        var processed = 0
        while (true) {
            val pack = query().take(packSize)
            if (pack.isEmpty()) break
            pack.forEach(action)
            processed += pack.size
            flush()
            logger.info(String.format(message, processed))
            if (pack.size < packSize) break
        }
    }

    /** Turns the current transaction into a writing one now, before its first change. */
    fun forceTxnUpgrade() {
        val session = SpringStoreContainer.store.threadSession ?: return
        val hook = session.upgradeHook
        session.upgradeHook = null
        hook?.invoke()
    }

    private fun flush() {
        SpringStoreContainer.store.threadSession?.flush()
    }
}
