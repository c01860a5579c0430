/*
 * Subclasses plug into store flushes through this: on each flush, every changed entity is turned
 * into event data by handleChange, gathered into one DataSet stamped with the flush time and the
 * current principal, logged, then passed to saveChanges. Empty sets are only logged, never saved.
 * The companion's per-thread flag, toggled by suspend and resume, skips collection for flushes on
 * that thread.
 */
package jetbrains.jetpass.dao.dnq.api.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.jetpass.core.threading.ThreadLocalProperty
import jetbrains.jetpass.dnq.TransientStoreSessionAdapter
import jetbrains.jetpass.userManagement.persistence.event.change.DataSet
import jetbrains.jetpass.userManagement.persistence.event.change.EventData
import jetbrains.jetpass.userManagement.persistence.event.change.EventOwner
import mu.KLogging
import org.joda.time.DateTime

abstract class EventListener : TransientStoreSessionAdapter() {
    companion object : KLogging() {
        // Per-thread switch that disables change collection
        private var SUSPENDED by ThreadLocalProperty<Companion, Boolean>(Companion::class.simpleName, null) { false }

        /**
         * Affects only the calling thread, whose flushes stay skipped until resume runs on that
         * same thread.
         */
        fun suspend() {
            SUSPENDED = true
        }

        fun resume() {
            SUSPENDED = false
        }
    }

    /**
     * Called once per changed entity; the result may hold zero or more events, all merged into the
     * flush's single DataSet.
     */
    protected abstract fun handleChange(change: TransientEntityChange): Iterable<EventData>
    /**
     * Receives only non-empty sets.
     */
    protected abstract fun saveChanges(changes: DataSet)
    protected abstract fun getPrincipal(): EventOwner?

    override fun flushed(session: TransientStoreSession, changedEntities: Set<TransientEntityChange>) {
        // Read before the suspension check so that skipped flushes still log the principal.
        val principal = getPrincipal()

        if (!SUSPENDED) {
            // One reading serves as both the DataSet timestamp and the start of the duration
            // logged below.
            val start = System.currentTimeMillis()
            val eventSet = DataSet(DateTime(start), principal)

            for (it in changedEntities) {
                eventSet.addEvents(handleChange(it))
            }

            if (eventSet.isEmpty()) {
                logger.debug { buildString { appendPrincipal(principal); append("No changes collected") } }
            } else {
                if (principal == null) {
                    // Saving still goes ahead; the new Exception is logged only so its stack trace
                    // shows which call path flushed without an author.
                    logger.error(Exception()) { "Change author is undefined. All changes will be processed with unknown author." }
                }
                logger.info {
                    buildString {
                        appendPrincipal(principal)
                        append("Collected changes")
                        append("\n")
                        append(eventSet)
                    }
                }
                saveChanges(eventSet)
            }

            logger.debug { "Entity changes processed in: ${System.currentTimeMillis() - start}ms" }
        } else {
            logger.debug { buildString { appendPrincipal(principal); append("Change collection suspended") } }
        }
    }

    private fun StringBuilder.appendPrincipal(principal: EventOwner?): StringBuilder {
        // A null principal is shown as "[internal] ".
        return append("[").append(principal?.toString() ?: "internal").append("] ")
    }
}
