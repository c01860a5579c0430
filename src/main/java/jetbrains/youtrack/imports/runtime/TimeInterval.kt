/*
 * Filters imported history items and sub-items by a time window kept in the import context under
 * CTX_KEY. update stores a window and remove clears it. While no window is stored, both fallsOut
 * overloads return false, so nothing is skipped.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.imports.api.Document
import jetbrains.youtrack.imports.api.HistoryItem
import jetbrains.youtrack.imports.api.SubItem

class TimeInterval(val from: Long = 0L, val to: Long = Long.MAX_VALUE) {

    /**
     * The lower bound is exclusive and the upper bound is exclusive. For example, from=100 and
     * to=200 accept 101 through 199 but reject 100 and 200.
     */
    fun includes(date: Long): Boolean {
        return from.inc() <= date && date < to
    }

    override fun toString() = "TimeInterval(from=$from, to=$to)"

    companion object {

        const val CTX_KEY = "timeInterval"

        /**
         * Replaces any window already stored, so only the latest call applies.
         */
        fun update(newFrom: Long, newTo: Long) {
            importContext.setObject(CTX_KEY, TimeInterval(newFrom, newTo))
        }

        fun remove() {
            importContext.setObject(CTX_KEY, null)
        }

        fun fallsOut(subItem: SubItem): Boolean =
            fallsOut(subItem.updated) {
                "Skipping ${subItem.javaClass.name} (id: ${subItem.id}, updated: ${subItem.updated}, " +
                    "created: ${subItem.created}) as not falling into time interval: $it"
            }

        fun fallsOut(issue: Document, historyItem: HistoryItem): Boolean =
            fallsOut(historyItem.timestamp) {
                "Skipping HistoryItem (issue: ${issue.id}, id: ${historyItem.id}, " +
                    "timestamp: ${historyItem.timestamp}) as not falling into time interval: $it"
            }

        private fun fallsOut(timestamp: Long, logString: (String) -> String): Boolean {
            // A missing or non-TimeInterval context value means no filtering.
            val interval: TimeInterval = importContext.getObject(CTX_KEY) as? TimeInterval ?: return false
            if (!interval.includes(timestamp)) {
                // The message is built only through the lambda passed to trace.
                logger.trace { logString(interval.toString()) }
                return true
            }
            return false
        }

    }

}
