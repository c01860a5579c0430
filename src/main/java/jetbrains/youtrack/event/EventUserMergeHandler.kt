/*
 * Reassigns the author of stored events when users change. On a merge the events go to the target
 * user, while on deletion they go to XdDeletedUser.get() and not to the given successor.
 */
package jetbrains.youtrack.event

import jetbrains.youtrack.api.user.UserMergeHandler
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.persistent.XdDeletedUser
import jetbrains.youtrack.refactoring.processInBatchesReducingSequence
import kotlinx.dnq.query.filter
import org.springframework.stereotype.Service

@Service
class EventUserMergeHandler : UserMergeHandler {
    override val priority: Int = 100

    override fun userMerged(from: XdUser, into: XdUser) =
        reassignPersistentEvents(from, into)

    override fun userDeleted(deleted: XdUser, successor: XdUser) =
        reassignPersistentEvents(deleted, XdDeletedUser.get())

    private fun reassignPersistentEvents(from: XdUser, into: XdUser) {
        // Sets the author to into for every event currently authored by from, working through the
        // query in batches.
        XdAbstractEvent.filter { it.author eq from }.processInBatchesReducingSequence { it.author = into }
    }
}
