/*
 * Moves Gantt chart ownership and sharing from one user to another when users are merged or
 * deleted. A merge into a guest is handled as a deletion. Otherwise ownership moves to the target,
 * which also replaces the source in both sharing sets. A deletion removes unshared charts,
 * transfers the rest and drops the user from sharing.
 */
package jetbrains.youtrack.gantt.listener

import jetbrains.youtrack.api.user.UserMergeHandler
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.gantt.persistent.XdGantt
import jetbrains.youtrack.persistent.XdDeletedUser
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class GanttUserMergeHandler : UserMergeHandler {

    override val priority = 100

    /**
     * With a guest target, charts go to XdDeletedUser.get() and the source loses access.
     */
    override fun userMerged(from: XdUser, into: XdUser) = if (into.isGuest) {
        userDeleted(from, XdDeletedUser.get())
    } else {
        moveGantts(from, into)
        XdGantt.query(XdGantt::visibleForUsers contains from).asIterable().forEach {
            it.visibleForUsers.remove(from)
            it.visibleForUsers.add(into)
        }
        XdGantt.query(XdGantt::updatableByUsers contains from).asIterable().forEach {
            it.updatableByUsers.remove(from)
            it.updatableByUsers.add(into)
        }
    }

    override fun userDeleted(deleted: XdUser, successor: XdUser) {
        // Must precede moveGantts, or these charts would already belong to the successor and
        // survive.
        deletePrivateGantts(deleted)
        // A guest successor never receives charts.
        moveGantts(deleted, if (successor.isGuest) XdDeletedUser.get() else successor)
        XdGantt.query(XdGantt::visibleForUsers contains deleted).asIterable().forEach {
            it.visibleForUsers.remove(deleted)
        }
        XdGantt.query(XdGantt::updatableByUsers contains deleted).asIterable().forEach {
            it.updatableByUsers.remove(deleted)
        }
    }

    private fun moveGantts(from: XdUser, to: XdUser) {
        XdGantt.query(XdGantt::owner eq from).asIterable().forEach {
            it.owner = to
        }
    }

    private fun deletePrivateGantts(user: XdUser) {
        // A chart shared with even one user or group is kept and transferred.
        XdGantt.query((XdGantt::owner eq user) and XdGantt::visibleForGroups.isEmpty() and XdGantt::visibleForUsers.isEmpty())
            .asIterable().forEach {
                it.delete()
            }
    }
}
