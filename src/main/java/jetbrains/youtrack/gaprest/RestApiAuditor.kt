package jetbrains.youtrack.gaprest

import java.util.LinkedList
import java.util.concurrent.locks.ReentrantReadWriteLock
import jetbrains.youtrack.core.annotations.LocalScoped
import kotlin.concurrent.read
import kotlin.concurrent.write
import org.springframework.stereotype.Component

/**
 * Keeps track of the API requests that are done during one work session.
 * The API records added to the bean are following in a chronological order.
 *
 * @see ApiAuditRecord
 */
@LocalScoped
@Component
class RestApiAuditor {

    private val lock = ReentrantReadWriteLock()
    private val records: MutableList<ApiAuditRecord> = LinkedList()

    fun add(record: ApiAuditRecord) {
        lock.write {
            records.add(record)
            // keep only the most recent records
            if (records.size > RECORD_LIMIT) {
                // One add grows the list by at most one, so dropping the oldest keeps the size at
                // RECORD_LIMIT, e.g. the 26th add leaves 25.
                records.removeFirst()
            }
        }
    }

    /**
     * Returns a copy made under the read lock, so callers can iterate it while other threads keep
     * adding.
     */
    fun getAll(): List<ApiAuditRecord> = lock.read { records.toList() }

    companion object {
        const val RECORD_LIMIT = 25
    }
}
