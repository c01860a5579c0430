package jetbrains.youtrack.event.issue.liveupdate

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.youtrack.event.liveupdate.EntityWrapper
import org.springframework.stereotype.Component
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the live-update listener of each subscribed issue.
 */
@Component("issueListenerContainer")
class IssueListenerContainer {
    private val listeners = ConcurrentHashMap<EntityWrapper, IssueEventListener>()

    /**
     * Closes the streams of every issue of the given store and forgets their listeners.
     */
    fun close(store: TransientEntityStore) {
        listeners.entries.removeIf { (issue, listener) ->
            (issue.entity.store == store).also { if (it) listener.close() }
        }
    }
}
